/*
 * Shows pickup frequencies in a dialog list and closes with the id of the one tapped. The
 * presenter delivers ui models to onUiModel, which fills the adapter. A row tap travels through
 * the adapter's click stream to dismissWithResult with code 1, carrying the id under
 * EXTRA_PICKED_FREQUENCY_ID. Cancelling, or a finished load with no frequencies, closes with code
 * -2.
 */
package cz.callario.driver.ui.premiseedit.overview.pickupfrequency

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.salomonbrys.kodein.instance
import cz.callario.driver.R
import cz.callario.driver.ui.base.telnebex.BaseModelDialogFragment

import org.telnebex.presenter.PresenterFactory

internal class PickupFrequencyDialog : BaseModelDialogFragment<PickupFrequencyUiModel, PickupFrequencyPresenter>() {

    companion object {
        /**
         * The bundle key under which the picked frequency id is stored as a Long.
         */
        internal const val EXTRA_PICKED_FREQUENCY_ID = "picked_frequency"
    }

    override val presenterClass = PickupFrequencyPresenter::class.java

    override val presenterFactory by injector.instance<PresenterFactory<PickupFrequencyPresenter>>()

    private val adapter = PickupFrequencyAdapter()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The null parent is passed because the AlertDialog supplies the container through
        // setView.
        val content = LayoutInflater.from(context)
                .inflate(R.layout.dialog_pickup_frequency_picker, null, false).apply {
                    findViewById<RecyclerView>(R.id.vPickupFrequenciesRecycler).layoutManager = LinearLayoutManager(this@PickupFrequencyDialog.context)
                    findViewById<RecyclerView>(R.id.vPickupFrequenciesRecycler).adapter = adapter
                }

        // result code 1: a frequency was picked
        disposeWithView { adapter.itemClicks().subscribe { dismissWithResult(1, Bundle().apply { putLong(EXTRA_PICKED_FREQUENCY_ID, it.id) }) } }

        return AlertDialog.Builder(requireContext())
                .setTitle(R.string.dialog_pickup_frequencies_picker_title)
                .setView(content)
                .setNegativeButton(R.string.dialog_action_cancel) { _, _ -> dismissWithResult(-2) }
                .create()
    }

    override fun onUiModel(uiModel: PickupFrequencyUiModel) {
        // The dialog closes only when loading has finished and the list is null or empty. An
        // unloaded model falls through and just fills the adapter.
        if (uiModel.isLoaded && (uiModel.frequencies == null || uiModel.frequencies.isEmpty())) {
            Toast.makeText(context, R.string.dialog_pickup_frequencies_no_content_warning, Toast.LENGTH_LONG).show()

            // This sends the same code as the cancel button. The return below stops the adapter
            // update after dismissal.
            dismissWithResult(-2)

            return
        }

        adapter.updateData(uiModel.frequencies)
    }
}
