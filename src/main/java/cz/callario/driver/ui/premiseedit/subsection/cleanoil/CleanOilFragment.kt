/*
 * Edits the clean oil data of a premise. Each text field streams its changes to the presenter as
 * actions. The oil kind comes back from a picker dialog as a dialog result. The confirm menu item
 * dispatches the confirmation. Models from the presenter fill the text fields once after loading,
 * keep the oil kind label current on every model, and finish the hosting activity once a model is
 * closed.
 */
package cz.callario.driver.ui.premiseedit.subsection.cleanoil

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
import cz.callario.driver.ui.premiseedit.subsection.cleanoil.oilkinddialog.OilKindPickerDialog
import cz.callario.driver.ui.premiseedit.view.ActionValueItem
import cz.callario.driver.ui.premiseedit.view.TextInputValueItem
import org.telnebex.presenter.PresenterFactory

/**
 * Edit screen for the clean oil subsection, shaped like the dirty oil one; the oil kind is chosen
 * through a picker dialog.
 */
class CleanOilFragment : BaseModelFragment<CleanOilUiModel, CleanOilPresenter>(),
    BaseDialogFragment.DialogResultListener {

    /**
     * Set after the first loaded model has filled the fields. Later models then leave the text
     * alone, so they never overwrite what the user is typing.
     */
    private var fieldsInitialized = false
    /**
     * Request code that onDialogResult matches to pick out the oil kind picker's result.
     */
    private val REQUEST_PICK_OIL_KIND = 1000
    private val PICK_OIL_KIND_DIALOG = "pick_oil_kind"

    override val presenterClass: Class<CleanOilPresenter> = CleanOilPresenter::class.java
    override val presenterFactory: PresenterFactory<CleanOilPresenter> by instance()
    override val layoutResourceId: Int = R.layout.fragment_premise_edit_subsection_clean_oil
    override val menuResource: Int = R.menu.fragment_premise_edit_subsection
    /**
     * Looked up from the current view each time, so it can only be used while the view exists.
     */
    override val toolbar: Toolbar
        get() = requireView().findViewById(R.id.vToolbar)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each field subscription lives until the view is destroyed. The raw text is sent as it
        // is, and turning it into numbers is left to the presenter.
        disposeWithView {
            view.findViewById<TextInputValueItem>(R.id.vCleanOilConsumption)
                .textChanges()
                .map { ConsumptionChanged(it) }
                .subscribe(dispatch())
        }
        disposeWithView {
            view.findViewById<TextInputValueItem>(R.id.vCleanOilPrice)
                .textChanges()
                .map { PriceChanged(it) }
                .subscribe(dispatch())
        }
        disposeWithView {
            view.findViewById<TextInputValueItem>(R.id.vCleanOilFryerSize)
                .textChanges()
                .map { FryerSizeChanged(it) }
                .subscribe(dispatch())
        }
        disposeWithView {
            view.findViewById<TextInputValueItem>(R.id.vCleanOilNote)
                .textChanges()
                .map { NoteChanged(it) }
                .subscribe(dispatch())
        }
        view.findViewById<ActionValueItem>(R.id.vCleanOilKind)
            .addActionListener {
                // The picker gets this fragment as its target along with the request code, so its
                // result comes back through onDialogResult.
                OilKindPickerDialog().apply {
                    setTargetFragment(this@CleanOilFragment, REQUEST_PICK_OIL_KIND)
                    show(this@CleanOilFragment.parentFragmentManager, PICK_OIL_KIND_DIALOG)
                }
            }
    }

    override fun onUiModel(uiModel: CleanOilUiModel) {
        // Checked first, so nothing is rendered into a screen that is finishing.
        if (uiModel.isClosed) {
            activity?.finish()
            return
        }
        if (uiModel.isLoaded && !fieldsInitialized) {
            val view = requireView()
            // Numbers are shown with toString, so a null value leaves the field empty.
            view.findViewById<TextInputValueItem>(R.id.vCleanOilConsumption).text = uiModel.monthlyConsumption?.toString()
            view.findViewById<TextInputValueItem>(R.id.vCleanOilPrice).text = uiModel.oilPrice?.toString()
            // A missing currency falls back to CZK. valueOf needs the exact enum name of the
            // stored currency.
            view.findViewById<TextInputValueItem>(R.id.vCleanOilPrice).inputSuffix =
                PremiseCurrency.valueOf(uiModel.currency ?: PremiseCurrency.CZK.name).local
            view.findViewById<TextInputValueItem>(R.id.vCleanOilFryerSize).text = uiModel.fryerSize?.toString()
            view.findViewById<TextInputValueItem>(R.id.vCleanOilNote).text = uiModel.note
            fieldsInitialized = true
        }
        // Updated on every model, unlike the text fields, because the kind changes only through
        // the picker and never while typing.
        requireView().findViewById<ActionValueItem>(R.id.vCleanOilKind).description = uiModel.oilKind?.name
    }

    override fun setupActionBar(actionBar: ActionBar) {
        super.setupActionBar(actionBar)
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setTitle(R.string.fragment_premise_edit_subsection_clean_oil_title)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow acts like back and leaves without dispatching ConfirmChanges.
            android.R.id.home -> activity?.onBackPressed()
            R.id.aConfirm -> dispatch(ConfirmChanges)
        }
        // Both handled items still fall through to the superclass, whose return value is passed
        // on.
        return super.onOptionsItemSelected(item)
    }

    override fun onDialogResult(requestCode: Int, result: Int, extras: Bundle?) {
        // Any other result, such as a cancelled picker, is ignored.
        if (requestCode == REQUEST_PICK_OIL_KIND && result == 1) {
            // Bundle.getLong returns 0 for a missing key, so checkNotNull fails only when the
            // extras bundle itself is null.
            dispatch(PickedOilKind(checkNotNull(extras?.getLong(OilKindPickerDialog.EXTRA_PICKED_KIND_ID))))
        }
    }
}
