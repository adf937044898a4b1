/*
 * The activity gives the stopover key from its intent to the presenter, adds the handling fragment
 * on first creation, and reacts to each model by finishing once the stopover is deleted or else
 * updating the toolbar and rebuilding the menu. Item visibility in onPrepareOptionsMenu and the
 * handlers in onOptionsItemSelected both read the latest viewModel, so a handler sees the same
 * data that decided whether its item is shown. Selections open bottom sheets, navigation or the
 * premise editor, or dispatch a delete request to the presenter.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.github.salomonbrys.kodein.instance
import cz.callario.driver.R
import cz.callario.driver.ui.base.common.BaseBottomSheetFragment
import cz.callario.driver.ui.base.common.BaseDialogFragment
import cz.callario.driver.ui.base.telnebex.BaseModelActivity
import cz.callario.driver.ui.main.dailypickup.list.stopover.calling.CallNumberBottomSheetFragment
import cz.callario.driver.ui.main.dailypickup.list.stopover.drivernote.DriverNoteBottomSheet
import cz.callario.driver.ui.main.dailypickup.list.stopover.exception.StopoverExceptionBottomSheet
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.HandleStopoverFragment
import cz.callario.driver.ui.premiseedit.PremiseEditActivity
import cz.callario.driver.util.context.openNavigation
import org.telnebex.presenter.PresenterFactory

/**
 * One stop of a daily pickup: its information (with the premise photo) and the actions the state
 * allows (call, navigate, note, skip, edit premise, delete).
 */
class StopoverActivity : BaseModelActivity<StopoverUiModel, StopoverPresenter>(),
        BaseBottomSheetFragment.BottomSheetResultListener, BaseDialogFragment.DialogResultListener {

    /**
     * The tags name the bottom sheets in the fragment manager; the extra keys are shared with
     * newIntent and the key getters.
     */
    companion object {
        const val EXTRA_STOPOVER_KEY = "stopover_key"
        const val EXTRA_DAILY_PICKUP_KEY = "daily_pickup_key"
        const val TAG_CALL_NUMBER = "call_number"
        const val TAG_DRIVER_NOTE = "driver_note"
        const val TAG_EXCEPTION = "stopover_exception"

        fun newIntent(context: Context, stopoverKey: Long, dailyPickupKey: Long): Intent =
                Intent(context, StopoverActivity::class.java)
                        .putExtra(EXTRA_STOPOVER_KEY, stopoverKey)
                        .putExtra(EXTRA_DAILY_PICKUP_KEY, dailyPickupKey)
    }

    override val presenterClass = StopoverPresenter::class.java
    override val presenterFactory: PresenterFactory<StopoverPresenter> by instance()

    override val layoutResourceId: Int = R.layout.activity_stopover
    override val menuResource: Int = R.menu.activity_stopover
    override val toolbar: Toolbar? get() = findViewById(R.id.vToolbar)

    /**
     * Read from the intent on each access; -1 when the extra is absent.
     */
    private val stopoverKey: Long get() = intent.getLongExtra(EXTRA_STOPOVER_KEY, -1L)
    private val dailyPickupKey: Long get() = intent.getLongExtra(EXTRA_DAILY_PICKUP_KEY, -1L)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned on every creation, including recreation, unlike the fragment added below.
        presenter.stopoverKey = stopoverKey
        // After recreation the fragment manager restores the handling fragment itself, so it is
        // added only without saved state; replacing it again would discard the restored one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.vStopoverContent, HandleStopoverFragment.create(stopoverKey, dailyPickupKey))
                    .commit()
        }
    }

    override fun onUiModel(uiModel: StopoverUiModel) {
        // A deleted stopover closes the screen before any other field of the model is used.
        if (uiModel.isDeleted) {
            finish()
            return
        }
        supportActionBar?.title = uiModel.name
        supportActionBar?.subtitle = uiModel.address
        // Makes onPrepareOptionsMenu run again so the items follow the new model.
        invalidateOptionsMenu()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Before the first model arrives, a default model decides visibility.
        val model = viewModel ?: StopoverUiModel()
        menu.findItem(R.id.aCall)?.isVisible = !model.phoneNumbers.isNullOrEmpty()
        // Navigation needs an address or both coordinates; a single coordinate is not enough.
        menu.findItem(R.id.aNavigate)?.isVisible = model.address != null || (model.latitude != null && model.longitude != null)
        menu.findItem(R.id.aDriverNote)?.isVisible = model.isChangesAllowed
        // Skipping is offered only while changes are allowed and the delivery is not yet
        // delivered.
        menu.findItem(R.id.aException)?.isVisible = model.isChangesAllowed && !model.isDelivered
        menu.findItem(R.id.aEditPremise)?.isVisible = model.premiseKey != null
        menu.findItem(R.id.aDelete)?.isVisible = model.isDeleteAllowed
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Without a model, no item is handled here.
        val model = viewModel ?: return super.onOptionsItemSelected(item)
        when (item.itemId) {
            R.id.aCall -> CallNumberBottomSheetFragment.createWithPhoneNumbers(model.phoneNumbers ?: emptyArray())
                    .show(supportFragmentManager, TAG_CALL_NUMBER)
            R.id.aNavigate -> {
                val latitude = model.latitude
                val longitude = model.longitude
                // Coordinates take precedence over the address when both exist.
                if (latitude != null && longitude != null) openNavigation(latitude, longitude) else openNavigation(model.address)
            }
            R.id.aDriverNote -> DriverNoteBottomSheet.create(stopoverKey).show(supportFragmentManager, TAG_DRIVER_NOTE)
            R.id.aException -> StopoverExceptionBottomSheet.create(stopoverKey).show(supportFragmentManager, TAG_EXCEPTION)
            // Checked again here even though the item is hidden when there is no premise key.
            R.id.aEditPremise -> model.premiseKey?.let { startActivity(PremiseEditActivity.editPremiseForm(this, it)) }
            R.id.aDelete -> dispatch(StopoverDeleteRequested())
            else -> return super.onOptionsItemSelected(item)
        }
        // Every branch above consumes the selection.
        return true
    }

    /**
     * Results from the bottom sheets arrive here but trigger nothing.
     */
    override fun onBottomSheetResult(requestCode: Int, result: Int, extras: Bundle?) {
    }

    /**
     * Dialog results are likewise accepted without action.
     */
    override fun onDialogResult(requestCode: Int, result: Int, extras: Bundle?) {
    }
}
