/*
 * Edits a premise's weekly opening hours with seven day rows, Monday to Sunday, and a free-text
 * note. Each row's toggle and time changes, and each note change, become OnDayChanged or
 * NoteChanged actions sent to the presenter through dispatch(), with subscriptions disposed
 * together with the view. The presenter's UiModel flows back through onUiModel, which copies the
 * loaded values into the views a single time and finishes the activity once the model reports it
 * is closed. The confirm menu item sends ConfirmChanges.
 */
package cz.callario.driver.ui.premiseedit.subsection.openinghours

import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.R
import cz.callario.driver.datamodel.persisted.remote.premise.PremiseOpeningHoursDay
import cz.callario.driver.ui.base.telnebex.BaseModelFragment
import cz.callario.driver.ui.premiseedit.view.DayTimeIntervalView
import cz.callario.driver.ui.premiseedit.view.TextInputValueItem

import org.telnebex.presenter.PresenterFactory

import timber.log.Timber

class OpeningHoursFragment : BaseModelFragment<OpeningHoursUiModel, OpeningHoursPresenter>() {

    companion object {
        /**
         * Day indices 0 to 6 sent as OnDayChanged.day; they pair in order with vOpeningTime1 to
         * vOpeningTime7, so vOpeningTime1 is Monday.
         */
        const val DAY_MONDAY = 0
        const val DAY_TUESDAY = 1
        const val DAY_WEDNESDAY = 2
        const val DAY_THURSDAY = 3
        const val DAY_FRIDAY = 4
        const val DAY_SATURDAY = 5
        const val DAY_SUNDAY = 6
    }

    /**
     * Becomes true after the loaded model has been written into the views; from then on model
     * updates no longer overwrite what the user types.
     */
    private var fieldsInitialized = false

    override val presenterClass = OpeningHoursPresenter::class.java

    //region Kodein DI
    override val presenterFactory: PresenterFactory<OpeningHoursPresenter> by injector.instance<PresenterFactory<OpeningHoursPresenter>>()
    //endregion

    override val layoutResourceId = R.layout.fragment_premise_edit_subsection_opening_hours

    override val menuResource = R.menu.fragment_premise_edit_subsection

    override val toolbar: Toolbar get() = view!!.findViewById(R.id.vToolbar)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each row is wired to its own day index, so changing a view id or index here changes
        // which day the presenter updates.
        observeDayChanges(this.view!!.findViewById(R.id.vOpeningTime1), DAY_MONDAY)
        observeDayChanges(this.view!!.findViewById(R.id.vOpeningTime2), DAY_TUESDAY)
        observeDayChanges(this.view!!.findViewById(R.id.vOpeningTime3), DAY_WEDNESDAY)
        observeDayChanges(this.view!!.findViewById(R.id.vOpeningTime4), DAY_THURSDAY)
        observeDayChanges(this.view!!.findViewById(R.id.vOpeningTime5), DAY_FRIDAY)
        observeDayChanges(this.view!!.findViewById(R.id.vOpeningTime6), DAY_SATURDAY)
        observeDayChanges(this.view!!.findViewById(R.id.vOpeningTime7), DAY_SUNDAY)
        disposeWithView {
            this.view!!.findViewById<TextInputValueItem>(R.id.vOpeningTimeNote)
                    .textChanges()
                    .map(::NoteChanged)
                    .subscribe(dispatch())
        }
    }

    override fun onUiModel(uiModel: OpeningHoursUiModel) {
        Timber.v("onUiModel - $uiModel")
        // A closed model wins over every other state and ends the activity instead of touching the
        // fields.
        if (uiModel.isClosed) {
            activity?.finish()
        } else if (!fieldsInitialized && uiModel.isLoaded) {
            updateDay(view!!.findViewById(R.id.vOpeningTime1), uiModel.monday)
            updateDay(view!!.findViewById(R.id.vOpeningTime2), uiModel.tuesday)
            updateDay(view!!.findViewById(R.id.vOpeningTime3), uiModel.wednesday)
            updateDay(view!!.findViewById(R.id.vOpeningTime4), uiModel.thursday)
            updateDay(view!!.findViewById(R.id.vOpeningTime5), uiModel.friday)
            updateDay(view!!.findViewById(R.id.vOpeningTime6), uiModel.saturday)
            updateDay(view!!.findViewById(R.id.vOpeningTime7), uiModel.sunday)
            view!!.findViewById<TextInputValueItem>(R.id.vOpeningTimeNote).text = uiModel.note
            fieldsInitialized = true
        }
    }

    override fun setupActionBar(actionBar: ActionBar) {
        super.setupActionBar(actionBar)
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setTitle(R.string.fragment_premise_edit_subsection_opening_hours_title)
    }

    /**
     * Home goes through back navigation, confirm hands the decision to the presenter; in both
     * cases the base class still produces the returned value.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            activity?.onBackPressed()
        } else if (item.itemId == R.id.aConfirm) {
            dispatch(ConfirmChanges)
        }
        return super.onOptionsItemSelected(item)
    }

    private fun updateDay(timePickerView: DayTimeIntervalView, day: PremiseOpeningHoursDay?) {
        // A null or disabled day only switches the interval off and keeps whatever start and end
        // the view already holds.
        if (day != null && day.enabled) {
            timePickerView.intervalStart = day.openFrom
            timePickerView.intervalEnd = day.openTo
            timePickerView.intervalEnabled = true
        } else {
            timePickerView.intervalEnabled = false
        }
    }


    /**
     * Three streams per row feed one action type; every action carries the day index so the
     * presenter knows which day to change.
     */
    private fun observeDayChanges(openingTime: DayTimeIntervalView, day: Int) {
        disposeWithView {
            openingTime.enabledChanged()
                    .map { enabled ->
                        if (enabled) {
                            // Switching on sends the whole interval as currently shown, so a
                            // re-enabled day gets the start and end still held by the view.
                            OnDayChanged(
                                    day = day,
                                    enabled = true,
                                    start = openingTime.intervalStart,
                                    end = openingTime.intervalEnd)
                        } else {
                            // Switching off sends no times, only the day and the disabled flag.
                            OnDayChanged(day = day, enabled = false)
                        }
                    }
                    .subscribe(dispatch())
        }
        disposeWithView {
            // Start and end edits each carry only the bound that changed, leaving the other
            // OnDayChanged fields at their defaults.
            openingTime.intervalStartChanged()
                    .map { OnDayChanged(day = day, start = it) }
                    .subscribe(dispatch())
        }

        disposeWithView {
            openingTime.intervalEndChanged()
                    .map { OnDayChanged(day = day, end = it) }
                    .subscribe(dispatch())
        }
    }
}
