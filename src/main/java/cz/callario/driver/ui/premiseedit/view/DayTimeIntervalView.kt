/*
 * Shows a titled time-of-day interval with start and end buttons and an enable checkbox, keeping
 * both bounds as milliseconds since midnight. Each property setter pushes the new value to its
 * subject and refreshes the child views, and callers observe changes through the three
 * observables. Tapping the view or the checkbox flips the enabled state, while the buttons open a
 * 24-hour time picker whose result sets the start or end. XML attributes are read before
 * inflation, so updateViews does nothing until inflateView has run.
 */
package cz.callario.driver.ui.premiseedit.view

import android.app.TimePickerDialog
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import cz.callario.driver.R
import cz.callario.driver.logger.system.views.LoggableButton
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.joda.time.DateTimeZone
import org.joda.time.LocalTime

class DayTimeIntervalView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

  companion object {

    /**
     * Passed to openTimePicker to choose which bound the dialog edits.
     */
    val ACTION_PICK_START = 0
    val ACTION_PICK_END = 1

    /**
     * Milliseconds of a whole day; shown as "24:00" to mark the end of the day.
     */
    val CONSTANT_24_HOURS = 24L * 1000L * 60L * 60L
  }

  private var inflated = false

  /**
   * Used by the getters while a bound is still -1: 8 × 3,600,000 = 28,800,000 ms shows as 08:00,
   * and 82,800,000 ms shows as 23:00.
   */
  private val DEFAULT_FROM_HOUR = 8L * 3_600_000L
  private val DEFAULT_TO_HOUR = 23L * 3_600_000L

  var title: String = ""
    set(value) {
      field = value
      updateViews()
    }

  /**
   * -1 means unset. The getter substitutes the default, but the subject emits the raw field, so
   * setting -1 emits -1 while reads return 28,800,000.
   */
  var intervalStart: Long = -1
    get() = if (field == -1L) DEFAULT_FROM_HOUR else field
    set(value) {
      field = value
      intervalStartSubject.onNext(field)
      updateViews()
    }

  var intervalEnd: Long = -1
    get() = if (field == -1L) DEFAULT_TO_HOUR else field
    set(value) {
      field = value
      intervalEndSubject.onNext(field)
      updateViews()
    }

  private val enabledSubject = PublishSubject.create<Boolean>()
  private val intervalStartSubject = PublishSubject.create<Long>()
  private val intervalEndSubject = PublishSubject.create<Long>()

  var intervalEnabled: Boolean = true
    set(value) {
      field = value
      enabledSubject.onNext(value)
      updateViews()
    }

  init {
    // A missing attribute reads as -1, which means unset, so the
    // 08:00/23:00 defaults apply to views built from XML.
    val a = context.theme.obtainStyledAttributes(attrs, R.styleable.DayTimeIntervalView, 0, 0)
    // These setters run before inflation, so their updateViews calls are skipped and their
    // emissions reach no subscriber yet.
    try {
      title = a.getString(2) ?: ""
      intervalStart = a.getInt(1, -1).toLong()
      intervalEnd = a.getInt(0, -1).toLong();
    }
    finally {
      a.recycle()
    }
    inflateView()
    updateViews()
  }

  override fun onTouchEvent(event: MotionEvent?): Boolean {
    // The listener returns true only on a single tap up, so a tap toggles enabled. The event is
    // still passed on to super.
    if (mGestureDetector.onTouchEvent(event)) {
      onClicked()
    }
    return super.onTouchEvent(event)
  }

  /**
   * Emits whenever the interval gets enabled or disabled
   */
  fun enabledChanged(): Observable<Boolean> = enabledSubject

  fun intervalStartChanged(): Observable<Long> = intervalStartSubject

  fun intervalEndChanged(): Observable<Long> = intervalEndSubject

  private fun onClicked() {
    intervalEnabled = !intervalEnabled
  }

  internal var mGestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapUp(e: MotionEvent): Boolean {
      return true
    }
  })

  private fun inflateView() {
    isClickable = true
    isFocusable = true
    isFocusableInTouchMode = true

    FrameLayout.inflate(context, R.layout.deprecated_day_time_interval_view, this)

    findViewById<LoggableButton>(R.id.vIntervalStart).apply {
      setOnClickListener { openTimePicker(ACTION_PICK_START) }
    }
    findViewById<LoggableButton>(R.id.vIntervalEnd).apply {
      setOnClickListener { openTimePicker(ACTION_PICK_END) }
    }
    findViewById<CheckBox>(R.id.vIntervalEnabled).apply {
      setOnCheckedChangeListener { _, isChecked ->
        if (intervalEnabled != isChecked) {
          intervalEnabled = isChecked
          updateViews()
        }
      }
    }
    inflated = true
  }

  private fun updateViews() {
    if (inflated) {
      findViewById<TextView>(R.id.vIntervalTitle).text = title
      findViewById<TextView>(R.id.vIntervalTitle).isEnabled = intervalEnabled
      findViewById<LoggableButton>(R.id.vIntervalStart).text = formatTime(intervalStart)
      findViewById<LoggableButton>(R.id.vIntervalStart).isEnabled = intervalEnabled
      findViewById<LoggableButton>(R.id.vIntervalEnd).text = formatTime(intervalEnd)
      findViewById<LoggableButton>(R.id.vIntervalEnd).isEnabled = intervalEnabled
      findViewById<CheckBox>(R.id.vIntervalEnabled).isChecked = intervalEnabled
    }
  }

  private fun openTimePicker(action: Int) {
    val initHours = when (action) {
      ACTION_PICK_START -> intervalStart
      ACTION_PICK_END -> intervalEnd
      else -> 0L
    }

    // Bounds are read as UTC millis of day, so 28,800,000 opens the dialog at 08:00 whatever the
    // device zone.
    val initTime = LocalTime(initHours, DateTimeZone.UTC)
    TimePickerDialog(context, TimePickerDialog.OnTimeSetListener { _, hourOfDay: Int, minute: Int ->
      val localTime = LocalTime(hourOfDay, minute)
      val millis = localTime.millisOfDay.toLong()

        when (action) {
        ACTION_PICK_START -> {
          intervalStart = millis
        }
        ACTION_PICK_END -> {
          when {
            // The end must be later than the start. With start 08:00, picking 07:00 only shows the
            // warning and keeps the old end. Picking 00:00 gives 0, which is stored as 86,400,000
            // so it means the end of the day.
            millis > intervalStart -> intervalEnd = millis
            millis == 0L -> {
              intervalEnd = CONSTANT_24_HOURS
            }
            else -> Toast.makeText(context,
              R.string.warning_end_time_must_be_after_start_time,
              Toast.LENGTH_LONG)
              .show()
          }
        }
      }
    }, initTime.hourOfDay, initTime.minuteOfHour, true).show()
  }

  private fun formatTime(dayMillis: Long): String {
    // As a LocalTime, 86,400,000 would wrap to 00:00, so it is written out explicitly.
    if (dayMillis == CONSTANT_24_HOURS) {
      return "24:00"
    }
    // UTC keeps the millis-of-day value equal to the wall-clock time, so 82,800,000 formats as
    // 23:00.
    val localTime = LocalTime(dayMillis, DateTimeZone.UTC)
    return localTime.toString("HH:mm")
  }
}
