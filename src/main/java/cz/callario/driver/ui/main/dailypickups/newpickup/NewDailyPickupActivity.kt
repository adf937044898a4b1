/*
 * Lets the driver pick a date and request a daily pickup for it. The date picker starts at the
 * presenter's current pickedDate, and each change dispatches NewDatePicked. The create button
 * dispatches CreateDailyPickupRequested. Ui models show the formatted date, a progress bar and a
 * disabled button while creating, and any error message. The screen finishes once the pickup is
 * created.
 */
package cz.callario.driver.ui.main.dailypickups.newpickup

import android.os.Bundle
import android.widget.Button
import android.widget.DatePicker
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.github.salomonbrys.kodein.instance
import cz.callario.driver.R
import cz.callario.driver.ui.base.telnebex.BaseModelActivity
import cz.callario.driver.util.formatDate
import cz.callario.driver.util.view.visible
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.telnebex.presenter.PresenterFactory

/**
 * Creates a daily pickup for the picked day (midnight UTC, as the list reads it) and closes once
 * it exists.
 */
class NewDailyPickupActivity : BaseModelActivity<NewDailyPickupUiModel, NewDailyPickupPresenter>() {

    override val presenterClass: Class<NewDailyPickupPresenter> = NewDailyPickupPresenter::class.java
    override val presenterFactory: PresenterFactory<NewDailyPickupPresenter> by injector.instance()
    override val layoutResourceId: Int = R.layout.activity_new_daily_pickup
    override val toolbar: Toolbar
        get() = findViewById(R.id.vToolbar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.activity_new_daily_pickup_title)

        // pickedDate is read as epoch millis in UTC, so the day shown matches the day stored.
        // DatePicker months are 0-based, hence the -1 here and the +1 in the callback; picker
        // month 0 becomes month 1, stored as midnight UTC of that day.
        val picked = DateTime(presenter.currentState.pickedDate, DateTimeZone.UTC)
        findViewById<DatePicker>(R.id.vDatePicker).init(picked.year, picked.monthOfYear - 1, picked.dayOfMonth) { _, year, month, day ->
            dispatch(NewDatePicked(LocalDate(year, month + 1, day).toDateTimeAtStartOfDay(DateTimeZone.UTC).millis))
        }
        findViewById<Button>(R.id.vCreateButton).setOnClickListener { dispatch(CreateDailyPickupRequested()) }
    }

    override fun onUiModel(uiModel: NewDailyPickupUiModel) {
        findViewById<TextView>(R.id.vPickedDate).text = uiModel.pickedDate.formatDate()
        findViewById<ProgressBar>(R.id.vProgress).visible = uiModel.isCreatingDailyPickup
        // The button is disabled while creating, so no second request can be sent until the first
        // one ends.
        findViewById<Button>(R.id.vCreateButton).isEnabled = !uiModel.isCreatingDailyPickup
        findViewById<TextView>(R.id.vError).apply {
            visible = uiModel.error != null
            text = uiModel.error?.message
        }
        if (uiModel.dailyPickupCreated) finish()
    }
}
