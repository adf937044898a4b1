/*
 * Lets the user edit the dirty-oil subsection of a premise. Each text field's changes are mapped
 * to an event and dispatched to the presenter, and the presenter's DirtyOilUiModel comes back
 * through onUiModel. The text fields are filled from the model only once, guarded by
 * fieldsInitialized, while the competition description refreshes on every model. A competition is
 * chosen in a CompetitionPickerDialog, whose result arrives in onDialogResult and is dispatched as
 * CompetitionPicked.
 */
package cz.callario.driver.ui.premiseedit.subsection.dirtyoil

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import com.github.salomonbrys.kodein.instance
import cz.callario.driver.R
import cz.callario.driver.model.localization.datamodel.PremiseCurrency
import cz.callario.driver.ui.base.common.BaseDialogFragment
import cz.callario.driver.ui.base.telnebex.BaseModelFragment
import cz.callario.driver.ui.premiseedit.subsection.dirtyoil.competitiondialog.CompetitionPickerDialog
import cz.callario.driver.ui.premiseedit.view.ActionValueItem
import cz.callario.driver.ui.premiseedit.view.TextInputValueItem
import org.telnebex.presenter.PresenterFactory

class DirtyOilFragment : BaseModelFragment<DirtyOilUiModel, DirtyOilPresenter>(),
    BaseDialogFragment.DialogResultListener {

    /**
     * Becomes true after the first loaded model fills the text fields, so later models never
     * rewrite what the user has typed.
     */
    private var fieldsInitialized = false
    /**
     * Request code given to the picker dialog; onDialogResult accepts a result only when it
     * matches.
     */
    private val REQUEST_PICK_COMPETITION = 1000
    private val PICK_COMPETITION_DIALOG = "pick_competition"

    override val presenterClass: Class<DirtyOilPresenter> = DirtyOilPresenter::class.java
    override val presenterFactory: PresenterFactory<DirtyOilPresenter> by instance()
    override val layoutResourceId: Int = R.layout.fragment_premise_edit_subsection_dirty_oil
    override val menuResource: Int = R.menu.fragment_premise_edit_subsection
    /**
     * view!! throws if this is read while the fragment has no view.
     */
    override val toolbar: Toolbar
        get() = view!!.findViewById(R.id.vToolbar)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each field's text stream is subscribed through disposeWithView; the four blocks differ
        // only in view id and event type.
        disposeWithView {
            view.findViewById<TextInputValueItem>(R.id.vDirtyOilProduction)
                .textChanges()
                .map { ProductionChanged(it) }
                .subscribe(dispatch())
        }
        disposeWithView {
            view.findViewById<TextInputValueItem>(R.id.vDirtyOilNote)
                .textChanges()
                .map { NoteChanged(it) }
                .subscribe(dispatch())
        }
        disposeWithView {
            view.findViewById<TextInputValueItem>(R.id.vDirtyOilPrice)
                .textChanges()
                .map { PriceChanged(it) }
                .subscribe(dispatch())
        }
        disposeWithView {
            view.findViewById<TextInputValueItem>(R.id.vDirtyOilCompetitionNote)
                .textChanges()
                .map { CompetitionNoteChanged(it) }
                .subscribe(dispatch())
        }
        view.findViewById<ActionValueItem>(R.id.vDirtyOilCompetition)
            .addActionListener {
                CompetitionPickerDialog().apply {
                    // Setting this fragment as target with REQUEST_PICK_COMPETITION gives the
                    // dialog a fragment and request code to report its result to.
                    setTargetFragment(this@DirtyOilFragment, REQUEST_PICK_COMPETITION)
                    show(this@DirtyOilFragment.parentFragmentManager, PICK_COMPETITION_DIALOG)
                }
            }
    }

    override fun onUiModel(uiModel: DirtyOilUiModel) {
        // Checked first: a closed model finishes the activity and skips every view update.
        if (uiModel.isClosed) {
            activity?.finish()
            return
        }
        if (uiModel.isLoaded && !fieldsInitialized) {
            view!!.findViewById<TextInputValueItem>(R.id.vDirtyOilProduction)
                .text = uiModel.production?.toString()
            view!!.findViewById<TextInputValueItem>(R.id.vDirtyOilPrice)
                .text = uiModel.oilPrice?.toString()
            // With no currency, CZK is used.
            view!!.findViewById<TextInputValueItem>(R.id.vDirtyOilPrice)
                .inputSuffix = PremiseCurrency.valueOf(uiModel.currency ?: PremiseCurrency.CZK.name)
                    .local
            view!!.findViewById<TextInputValueItem>(R.id.vDirtyOilNote)
                .text = uiModel.note
            view!!.findViewById<TextInputValueItem>(R.id.vDirtyOilCompetitionNote)
                .text = uiModel.competitionNote
            fieldsInitialized = true
        }
        // Runs on every model, unlike the one-time block above, so the competition name always
        // matches the latest model.
        view!!.findViewById<ActionValueItem>(R.id.vDirtyOilCompetition).description = uiModel.competition?.name
    }

    override fun setupActionBar(actionBar: ActionBar) {
        super.setupActionBar(actionBar)
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setTitle(R.string.fragment_premise_edit_subsection_dirty_oil_title)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> activity?.onBackPressed()
            R.id.aConfirm -> dispatch(ConfirmChanges)
        }
        // Both handled items still fall through to super, whose result is returned.
        return super.onOptionsItemSelected(item)
    }

    override fun onDialogResult(requestCode: Int, result: Int, extras: Bundle?) {
        // Only result code 1 counts as a pick. For example, requestCode 1000, result 1 and
        // competition_id 42 dispatch CompetitionPicked(42). Null extras make checkNotNull throw
        // IllegalStateException, while a missing key yields Bundle's default of 0.
        if (requestCode == REQUEST_PICK_COMPETITION && result == 1) {
            dispatch(CompetitionPicked(checkNotNull(extras?.getLong("competition_id"))))
        }
    }

}
