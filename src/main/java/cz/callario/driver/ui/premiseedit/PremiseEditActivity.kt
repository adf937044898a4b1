/*
 * Hosts premise editing. The premise key from the intent goes to the presenter, and on first
 * creation the overview fragment fills the container. Each ui model sets the title, progress and
 * error, then invalidates the options menu, whose confirm item is enabled from the last state.
 * Confirm dispatches SavePremise and home finishes. A closed model with a saved key queues the
 * premise's deliveries through the session's dependency graph before finishing.
 */
package cz.callario.driver.ui.premiseedit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import com.github.salomonbrys.kodein.instance
import cz.callario.driver.R
import cz.callario.driver.model.session.InstanceSession
import cz.callario.driver.ui.base.telnebex.BaseModelActivity
import cz.callario.driver.ui.premiseedit.overview.OverviewFragment
import cz.callario.driver.util.view.setHomeDrawableToClose
import cz.callario.driver.util.view.visible
import org.telnebex.presenter.PresenterFactory
import timber.log.Timber

/**
 * Edits the premise of [editPremiseForm]'s key (-1 = a new premise) in the premise edit session:
 * the overview with its subsections, saved by the confirm action once the form is valid.
 */
class PremiseEditActivity : BaseModelActivity<PremiseEditUiModel, PremiseEditPresenter>() {

    companion object {
        private const val EXTRA_PREMISE_KEY = "premise_key"

        fun editPremiseForm(context: Context, premiseKey: Long): Intent =
                Intent(context, PremiseEditActivity::class.java).putExtra(EXTRA_PREMISE_KEY, premiseKey)
    }

    override val presenterClass: Class<PremiseEditPresenter> = PremiseEditPresenter::class.java
    override val presenterFactory: PresenterFactory<PremiseEditPresenter> by injector.instance()
    override val layoutResourceId: Int = R.layout.activity_premise_edit
    override val menuResource: Int = R.menu.fragment_premise_edit_subsection
    override val toolbar: Toolbar
        get() = findViewById(R.id.vToolbar)

    private val session: InstanceSession by injector.instance()

    override fun setupActionBar(actionBar: ActionBar) {
        actionBar.setHomeDrawableToClose()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The default -1 matches the new-premise value that onUiModel checks.
        presenter.premiseKey = intent.getLongExtra(EXTRA_PREMISE_KEY, -1L)
        // On a restore the fragment manager brings the overview back, so it is not replaced again.
        if (savedInstanceState == null) replaceViewWithFragment(R.id.vContainer, OverviewFragment())
    }

    override fun onUiModel(uiModel: PremiseEditUiModel) {
        if (uiModel.isClosed) {
            // Queueing is skipped when the activity is already finishing, so a repeated closed
            // model does not queue twice. Whether the premise is new is read from the intent
            // extra, where -1 means new. With no dependency graph nothing is queued, and queueing
            // errors go to Timber.
            if (!isFinishing) uiModel.savedPremiseKey?.let { key ->
                val isNewPremise = intent.getLongExtra(EXTRA_PREMISE_KEY, -1L) == -1L
                session.dependencyGraph()?.let { queuePremiseDeliveries(it, key, isNewPremise).subscribe({}, Timber::e) }
            }
            finish()
            return
        }
        setTitle(if (uiModel.isNewPremise == true) R.string.activity_premise_edit_new_title else R.string.activity_premise_edit_title)
        findViewById<ProgressBar>(R.id.vProgress).visible = uiModel.isSaving
        findViewById<TextView>(R.id.vError).apply {
            visible = uiModel.error != null
            text = uiModel.error?.message
        }
        // Rebuilds the menu so onPrepareOptionsMenu re-evaluates confirm for the new state.
        invalidateOptionsMenu()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Confirm is enabled only with a state whose form is valid and that is not saving. Before
        // the first state, the comparison with true keeps it disabled.
        menu.findItem(R.id.aConfirm)?.isEnabled = lastState?.let { it.isFormValid && !it.isSaving } == true
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home closes without saving.
            android.R.id.home -> finish()
            R.id.aConfirm -> dispatch(SavePremise)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }
}
