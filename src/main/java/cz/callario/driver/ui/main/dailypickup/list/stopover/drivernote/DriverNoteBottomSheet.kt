package cz.callario.driver.ui.main.dailypickup.list.stopover.drivernote

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.github.salomonbrys.kodein.instance
import com.jakewharton.rxbinding2.view.clicks
import cz.callario.driver.R
import cz.callario.driver.ui.base.telnebex.BaseModelBottomSheetFragment
import cz.callario.driver.util.view.openKeyboard
import kotlinx.android.synthetic.main.fragment_driver_note_bottom_sheet.view.*
import org.telnebex.presenter.PresenterFactory

class DriverNoteBottomSheet : BaseModelBottomSheetFragment<DriverNoteUiModel, DriverNotePresenter>() {

    companion object {
        const val ARG_STOPOVER_KEY = "stopover_key"

        fun create(stopoverKey: Long): DriverNoteBottomSheet {
            return DriverNoteBottomSheet().apply {
                arguments = Bundle().apply { putLong(ARG_STOPOVER_KEY, stopoverKey) }
            }
        }
    }

    override val presenterClass = DriverNotePresenter::class.java
    override val presenterFactory by instance<PresenterFactory<DriverNotePresenter>>()

    /** The loaded note last written into the field; the model replayed on each start leaves the typed text. */
    private var shownNote: String? = null

    override fun onUiModel(uiModel: DriverNoteUiModel) {
        if (uiModel.driversNote != shownNote) {
            shownNote = uiModel.driversNote
            requireView().vDispatchingNote.setText(uiModel.driversNote)
        }
        if (uiModel.isDismissed) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_driver_note_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only set on first creation; after recreation the presenter keeps the key it already has
        // instead of being reset, and the field keeps its restored text.
        if (savedInstanceState == null) presenter.stopoverKey = stopoverKey
        else shownNote = presenter.currentState.driversNote

        requireView().vCancelButton.setOnClickListener {
            dismissAllowingStateLoss()
        }

        disposeWithView {
            val send = requireView().vSendButton.clicks()
            // The sheet closes when the presenter reports the note saved (isDismissed); closing it
            // here would end the presenter before the save runs.
            send
                .map {
                    SendDriversNote(requireView().vDispatchingNote.text.toString())
                }
                .subscribe(dispatch())
        }

    }

    /**
     * Suppresses the lint check on the super call; the keyboard opens on every start so the note
     * field is ready for typing.
     */
    @SuppressLint("MissingSuperCall")
    override fun onStart() {
        super.onStart()
        context?.let { it.openKeyboard() }
    }

    /**
     * Falls back to -1 only when there are no arguments; a bundle without the key yields 0 from
     * getLong.
     */
    private val stopoverKey: Long get() = arguments?.getLong(ARG_STOPOVER_KEY) ?: -1
}
