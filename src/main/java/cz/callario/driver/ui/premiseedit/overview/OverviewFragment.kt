/*
 * Binds the premise overview screen to a presenter-driven model: each user edit or pick becomes an
 * action sent through dispatch(), and every model the presenter emits is rendered back in
 * onUiModel. Text inputs stream their changes as actions. Most action items either open a
 * subsection by index or show a picker dialog targeted at this fragment. Picker results come back
 * through onDialogResult, where request codes identify which action to dispatch. The updatedFields
 * flag makes the text inputs copy model values only once per resume, while descriptions and
 * validity states refresh on every model.
 */
package cz.callario.driver.ui.premiseedit.overview

import android.os.Bundle
import android.view.View

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.R
import cz.callario.driver.datamodel.persisted.remote.premise.PremiseOpeningHoursDay
import cz.callario.driver.ui.base.common.BaseDialogFragment
import cz.callario.driver.ui.base.telnebex.BaseModelFragment
import cz.callario.driver.ui.premiseedit.overview.dealdatepicker.DealDatePickerDialog
import cz.callario.driver.ui.premiseedit.overview.franchisepicker.FranchisePickerDialog
import cz.callario.driver.ui.premiseedit.overview.pickupfrequency.PickupFrequencyDialog
import cz.callario.driver.ui.premiseedit.subsection.openSubsection
import cz.callario.driver.ui.premiseedit.view.ActionValueItem
import cz.callario.driver.ui.premiseedit.view.BaseValueItem
import cz.callario.driver.ui.premiseedit.view.TextInputValueItem
import cz.callario.driver.util.formatDate
import cz.callario.driver.util.formatTime
import cz.callario.driver.util.utcMillis

import org.telnebex.presenter.PresenterFactory

/**
 * Receives picker outcomes as a DialogResultListener because each picker is given this fragment as
 * its target.
 */
class OverviewFragment : BaseModelFragment<OverviewUiModel, OverviewPresenter>(),
    BaseDialogFragment.DialogResultListener {
    /**
     * Stops onUiModel from rewriting the four text inputs on every model emitted while the user
     * types; it is set after the first loaded model and cleared in onPause.
     */
    private var updatedFields: Boolean = false
    /**
     * These request codes are the only way onDialogResult tells the three pickers apart, so they
     * must stay distinct.
     */
    private val REQUEST_PICK_PICKUP_FREQUENCY = 2000
    private val REQUEST_PICK_DEAL_DATE = 2001
    private val REQUEST_PICK_FRANCHISE = 2002
    /**
     * Tags under which the pickers are shown in the parent fragment manager.
     */
    private val PICK_PICKUP_FREQUENCY_DIALOG = "pick_pickup_frequency"
    private val PICK_DEAL_DATE_DIALOG = "pick_deal_date"
    private val PICK_FRANCHISE_DIALOG = "pick_franchise"

    override val presenterClass: Class<OverviewPresenter> = OverviewPresenter::class.java
    override val presenterFactory: PresenterFactory<OverviewPresenter> by instance()
    override val layoutResourceId: Int = R.layout.fragment_premise_edit_overview

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The supplier item is not editable here, so all touches are swallowed
        this.view!!.findViewById<ActionValueItem>(R.id.vPremiseSupplier).setOnTouchListener { _, _ -> true }
        // Each item passes its own fixed index to openSubsection: 0 for address through 5 for
        // dirty oil, in the order these listeners appear.
        this.view!!.findViewById<ActionValueItem>(R.id.vPremiseAddress)
            .addActionListener { openSubsection(0) }
        this.view!!.findViewById<ActionValueItem>(R.id.vPremiseContactSales)
            .addActionListener { openSubsection(1) }
        this.view!!.findViewById<ActionValueItem>(R.id.vPremiseContactDelivery)
            .addActionListener { openSubsection(2) }
        this.view!!.findViewById<ActionValueItem>(R.id.vPremiseOpeningHours)
            .addActionListener { openSubsection(3) }
        this.view!!.findViewById<ActionValueItem>(R.id.vPremiseCleanOil)
            .addActionListener { openSubsection(4) }
        this.view!!.findViewById<ActionValueItem>(R.id.vPremiseDirtyOil)
            .addActionListener { openSubsection(5) }
        // Every change to the name, company id, tax number and other goods inputs is wrapped in
        // its own action type and dispatched.
        disposeWithView { this.view!!.findViewById<TextInputValueItem>(R.id.vPremiseName).textChanges().map(::NameChanged).subscribe(dispatch()) }
        disposeWithView { this.view!!.findViewById<TextInputValueItem>(R.id.vPremiseCompanyId).textChanges().map(::CompanyIdChanged).subscribe(dispatch()) }
        disposeWithView { this.view!!.findViewById<TextInputValueItem>(R.id.vPremiseTaxNumber).textChanges().map(::TaxNumberChanged).subscribe(dispatch()) }
        disposeWithView { this.view!!.findViewById<TextInputValueItem>(R.id.vPremiseOtherGoods).textChanges().map(::OtherGoodsChanged).subscribe(dispatch()) }
        // The target fragment and request code route this dialog's result to onDialogResult under
        // REQUEST_PICK_PICKUP_FREQUENCY.
        this.view!!.findViewById<ActionValueItem>(R.id.vPremisePickupFrequency).addActionListener {
            PickupFrequencyDialog().apply {
                setTargetFragment(this@OverviewFragment, REQUEST_PICK_PICKUP_FREQUENCY)
            }.show(parentFragmentManager, PICK_PICKUP_FREQUENCY_DIALOG)
        }
        this.view!!.findViewById<ActionValueItem>(R.id.vPremiseDealDate).addActionListener {
            // The picker opens on the last rendered signature date, or on the current UTC time
            // when no state or date exists yet.
            val selectedDate = lastState?.contractSignatureDate ?: utcMillis()
            DealDatePickerDialog.create(selectedDate).apply {
                setTargetFragment(this@OverviewFragment, REQUEST_PICK_DEAL_DATE)
            }.show(parentFragmentManager, PICK_DEAL_DATE_DIALOG)
        }
        this.view!!.findViewById<ActionValueItem>(R.id.vPremiseFranchise).addActionListener {
            FranchisePickerDialog().apply {
                setTargetFragment(this@OverviewFragment, REQUEST_PICK_FRANCHISE)
            }.show(parentFragmentManager, PICK_FRANCHISE_DIALOG)
        }
    }

    override fun onPause() {
        super.onPause()
        // Clearing the flag lets the first loaded model after the next resume refill the text
        // inputs.
        updatedFields = false
    }

    override fun onUiModel(uiModel: OverviewUiModel) {
        // Waiting for loadedFields keeps an early unloaded model from filling the inputs and from
        // using up the one-time fill.
        if (!updatedFields && uiModel.loadedFields) {
            view!!.findViewById<TextInputValueItem>(R.id.vPremiseName).text = uiModel.name
            view!!.findViewById<TextInputValueItem>(R.id.vPremiseCompanyId).text = uiModel.ico
            view!!.findViewById<TextInputValueItem>(R.id.vPremiseTaxNumber).text = uiModel.dic
            view!!.findViewById<TextInputValueItem>(R.id.vPremiseOtherGoods).text = uiModel.otherGoods
            updatedFields = true
        }
        // Null model values are passed straight through as null descriptions.
        view!!.findViewById<ActionValueItem>(R.id.vPremiseSupplier).description = uiModel.supplier?.name
        view!!.findViewById<ActionValueItem>(R.id.vPremiseAddress).description = uiModel.address
        view!!.findViewById<ActionValueItem>(R.id.vPremiseContactSales).description = uiModel.salesContactPerson?.toPrettyString()
        view!!.findViewById<ActionValueItem>(R.id.vPremiseContactDelivery).description = uiModel.supplyContactPerson?.toPrettyString()
        // Opening hours are shown one line per day, using the helper below.
        view!!.findViewById<ActionValueItem>(R.id.vPremiseOpeningHours).description = uiModel.openingTimes?.prettyPrintOpeningHours()
        view!!.findViewById<ActionValueItem>(R.id.vPremisePickupFrequency).description = uiModel.pickupFrequency?.name
        view!!.findViewById<ActionValueItem>(R.id.vPremiseDealDate).description = uiModel.contractSignatureDate?.let { it.formatDate() }
        view!!.findViewById<ActionValueItem>(R.id.vPremiseFranchise).description = uiModel.franchise?.name
        view!!.findViewById<TextInputValueItem>(R.id.vPremiseName).validityState =
            if (uiModel.isNameValid) {
                BaseValueItem.STATE_VALID
            } else {
                BaseValueItem.STATE_INVALID
            }
        
        view!!.findViewById<ActionValueItem>(R.id.vPremiseSupplier).validityState =
            if (uiModel.isSupplierValid) {
                BaseValueItem.STATE_VALID
            } else {
                BaseValueItem.STATE_INVALID
            }
        
        // An invalid id always wins; a valid but blank id shows as unknown, so an empty id with
        // isIcoValid true renders STATE_UNKNOWN rather than STATE_VALID.
        view!!.findViewById<TextInputValueItem>(R.id.vPremiseCompanyId).validityState =
            when {
                !uiModel.isIcoValid -> BaseValueItem.STATE_INVALID
                uiModel.ico.isNullOrBlank() -> BaseValueItem.STATE_UNKNOWN
                else -> BaseValueItem.STATE_VALID
            }
        
        // Same precedence as the company id: invalid, then blank as unknown, then valid.
        view!!.findViewById<TextInputValueItem>(R.id.vPremiseTaxNumber).validityState =
            when {
                !uiModel.isDicValid -> BaseValueItem.STATE_INVALID
                uiModel.dic.isNullOrBlank() -> BaseValueItem.STATE_UNKNOWN
                else -> BaseValueItem.STATE_VALID
            }
        
        // New premises get the driver's courier supplier preselected
        if (uiModel.driver != null && uiModel.suppliers != null && uiModel.supplier == null && uiModel.isNewPremise == true) {
            // Every model that still matches this condition sends the action again, and it stops
            // once a model arrives with supplier set.
            dispatch(SupplierPicked(uiModel.driver.courierSupplierId.toLong()))
        }
    }

    /**
     * Formats each day as "from - to" and joins the days with newlines; two days give two lines
     * and an empty list gives an empty string.
     */
    private fun List<PremiseOpeningHoursDay>.prettyPrintOpeningHours(): String {
        return map { "${it.openFrom.formatTime()} - ${it.openTo.formatTime()}" }
            .joinToString(separator = "\n")
    }

    /**
     * Maps 0 to Monday through 6 to Sunday as short day-name string resources.
     */
    private fun getDayShortcut(day: Int): String {
        val shortcut = when (day) {
            0 -> R.string.generic_day_monday_short
            1 -> R.string.generic_day_tuesday_short
            2 -> R.string.generic_day_wednesday_short
            3 -> R.string.generic_day_thursday_short
            4 -> R.string.generic_day_friday_short
            5 -> R.string.generic_day_saturday_short
            6 -> R.string.generic_day_sunday_short
            else -> 0
        }
        return getString(shortcut)
    }

    /**
     * Result 1 means a value was picked, and its extras carry the id or date. For the deal date,
     * result -1 clears the value. Any other result is ignored. checkNotNull fails only when extras
     * itself is null, because getLong returns 0 for a missing key.
     */
    override fun onDialogResult(requestCode: Int, result: Int, extras: Bundle?) {
        if (requestCode == REQUEST_PICK_PICKUP_FREQUENCY) {
            if (result == 1) {
                dispatch(PickupFrequencyPicked(checkNotNull(extras?.getLong("picked_frequency"))))
            }
        } else if (requestCode == REQUEST_PICK_DEAL_DATE) {
            if (result == 1) {
                dispatch(DealDatePicked(checkNotNull(extras?.getLong("picked_date"))))
            } else if (result == -1) {
                // Dispatching null removes the contract signature date from the model.
                dispatch(DealDatePicked(null))
            }
        } else if (requestCode == REQUEST_PICK_FRANCHISE) {
            if (result == 1) {
                dispatch(FranchisePicked(checkNotNull(extras?.getLong("picked_franchise_id"))))
            }
        }
    }
}
