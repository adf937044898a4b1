/*
 * Shows a bottom sheet where the driver picks a reason why a stopover could not be handled and may
 * add a note. Radio choices, note text and confirm clicks go to the presenter as
 * SelectedExceptionChanged, DriverNoteChanged and SetException. The presenter answers with
 * StopoverExceptionUiModel snapshots: the first one that carries a selection fills the fields
 * once, every one sets whether the note field is enabled, and one with isDismissed closes the
 * sheet. The stopover key travels from create, through the fragment arguments, into the presenter.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.exception

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.RadioGroup

import androidx.annotation.IdRes
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.github.salomonbrys.kodein.instance
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.checkedChanges
import com.jakewharton.rxbinding2.widget.textChanges

import cz.callario.driver.R
import cz.callario.driver.logger.system.views.LoggableButton
import cz.callario.driver.ui.base.telnebex.BaseModelBottomSheetFragment
import cz.callario.driver.util.delegation.view.FragmentArgumentDelegate

import org.telnebex.presenter.PresenterFactory

class StopoverExceptionBottomSheet :
        BaseModelBottomSheetFragment<StopoverExceptionUiModel, StopoverExceptionPresenter>() {

    private val stopoverKey: Long by FragmentArgumentDelegate(this, ARG_STOPOVER_KEY, null, Long::class)

    override val presenterClass = StopoverExceptionPresenter::class.java
    override val presenterFactory: PresenterFactory<StopoverExceptionPresenter> by injector.instance()

    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private lateinit var sheetView: View
    /**
     * Makes the fields load from the model only once, so later models do not overwrite the note
     * the driver is typing or check the radio group again.
     */
    private var initializedFields = false

    @SuppressLint("InflateParams")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.fragment_stopover_exception_bottom_sheet, null, false)
        dialog.setContentView(contentView)


        ((contentView.parent as View).layoutParams as CoordinatorLayout.LayoutParams).let { params ->
            (params.behavior as? BottomSheetBehavior<*>)?.let { behavior ->
                bottomSheetBehavior = behavior

                // Sets the peek height to the measured content height after the first layout, so
                // the whole sheet shows when it opens; the listener removes itself so this runs
                // once.
                contentView.viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        val height = contentView.measuredHeight
                        bottomSheetBehavior?.peekHeight = height
                    }
                })
            }
        }

        // Must be set before onViewCreated, which reads every view through sheetView.
        sheetView = contentView
        // The layout is inflated here instead of in onCreateView, so onViewCreated is called by
        // hand; with a null bundle the stopover key is always passed to the presenter on this
        // path.
        onViewCreated(contentView, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With saved state the presenter is expected to keep its key, so it is not assigned again.
        if (savedInstanceState == null) {
            presenter.stopoverKey = stopoverKey
        }

        sheetView.findViewById<LoggableButton>(R.id.vCancelButton)
            .clicks()
            .subscribeWithView {
                dismiss()
            }

        sheetView.findViewById<RadioGroup>(R.id.vPremiseExceptionReason)
            .checkedChanges()
            .skipInitialValue()
            .map { SelectedExceptionChanged(getExceptionTypeFromId(it)) }
            .subscribeByDispatch()

        sheetView.findViewById<EditText>(R.id.vPremiseExceptionOtherField)
            .textChanges()
            .skipInitialValue()
            .map { DriverNoteChanged(it.toString()) }
            .subscribeByDispatch()

        sheetView.findViewById<LoggableButton>(R.id.vConfirmButton)
            .clicks()
            .map { SetException() }
            .subscribeByDispatch()
    }

    /**
     * Turns a radio button id into the code string sent to the presenter, e.g. the Competition
     * button gives "HANDLED_BY_ANOTHER". Any other id throws, naming the resource, or the raw id
     * if no name is found.
     */
    private fun getExceptionTypeFromId(@IdRes id: Int): String {
        return when (id) {
            R.id.vPremiseExceptionReasonClosed -> "CLOSED"
            R.id.vPremiseExceptionReasonCompetition -> "HANDLED_BY_ANOTHER"
            R.id.vPremiseExceptionReasonFailed -> "MISSED"
            R.id.vPremiseExceptionReasonOther -> "ANOTHER_REASON"
            R.id.vPremiseExceptionReasonLowProduction -> "LOW_TURNOVER"
            R.id.vPremiseExceptionReasonNewContract -> "NEW_CONTRACT"
            else -> throw IllegalArgumentException(
                "Unknown selected id = ${try {
                    resources.getResourceName(
                        id
                    )
                } catch (e: android.content.res.Resources.NotFoundException) {
                    id
                }}"
            )
        }
    }

    override fun onUiModel(uiModel: StopoverExceptionUiModel) {
        if (uiModel.isDismissed) {
            // A dismissed model ends handling at once, so no fields are touched afterwards.
            dismissWithResult(1)
            return
        }

        // Checks the button that matches the stored code, and an unknown code falls back to
        // Closed. Confirm is enabled because a reason is already chosen.
        if (!initializedFields && uiModel.selectedException != null) {
            sheetView.findViewById<RadioGroup>(R.id.vPremiseExceptionReason).check(
                when (uiModel.selectedException) {
                    "CLOSED" -> R.id.vPremiseExceptionReasonClosed
                    "HANDLED_BY_ANOTHER" -> R.id.vPremiseExceptionReasonCompetition
                    "MISSED" -> R.id.vPremiseExceptionReasonFailed
                    "LOW_TURNOVER" -> R.id.vPremiseExceptionReasonLowProduction
                    "NEW_CONTRACT" -> R.id.vPremiseExceptionReasonNewContract
                    "ANOTHER_REASON" -> R.id.vPremiseExceptionReasonOther
                    else -> R.id.vPremiseExceptionReasonClosed
                }
            )

            sheetView.findViewById<LoggableButton>(R.id.vConfirmButton).isEnabled = true
            sheetView.findViewById<EditText>(R.id.vPremiseExceptionOtherField).setText(uiModel.driversNote)

            initializedFields = true
        }

        // Runs for every model, so the note stays editable only while "ANOTHER_REASON" is
        // selected.
        sheetView.findViewById<EditText>(R.id.vPremiseExceptionOtherField).isEnabled =
            uiModel.selectedException == "ANOTHER_REASON"
    }

    companion object {
        const val ARG_STOPOVER_KEY = "stopover_key"

        /**
         * Puts the key into the arguments Bundle, where stopoverKey reads it back under
         * ARG_STOPOVER_KEY.
         */
        fun create(stopoverKey: Long) = StopoverExceptionBottomSheet()
            .apply {
                arguments = Bundle().apply {
                    putLong(ARG_STOPOVER_KEY, stopoverKey)
                }
            }
    }
}
