/*
 * Shows a modal list of competitions and closes with the id of the one tapped. UI models from the
 * presenter reach onUiModel, which fills the adapter. Taps on that adapter become a result Bundle
 * stored under EXTRA_PICKED_COMPETITION_ID. The cancel button closes the dialog with result code
 * -2. A finished load with no competitions closes it with that same code.
 */
package cz.callario.driver.ui.premiseedit.subsection.dirtyoil.competitiondialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.salomonbrys.kodein.TypeReference

import cz.callario.driver.R
import cz.callario.driver.ui.base.telnebex.BaseModelDialogFragment

import org.telnebex.presenter.PresenterFactory

class CompetitionPickerDialog : BaseModelDialogFragment<CompetitionPickerUiModel, CompetitionPickerPresenter>() {

    companion object {
        /**
         * Key of the Long competition id in the result Bundle sent with code 1.
         */
        const val EXTRA_PICKED_COMPETITION_ID = "competition_id"
    }

    override val presenterClass: Class<CompetitionPickerPresenter> = CompetitionPickerPresenter::class.java

    override val presenterFactory: PresenterFactory<CompetitionPickerPresenter> by injector.Instance(
            type = object : TypeReference<PresenterFactory<CompetitionPickerPresenter>>() {})

    internal val adapter = CompetitionPickerAdapter()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_competition_picker,
                null,
                false)

        view.findViewById<RecyclerView>(R.id.vCompetitionsRecycler).run {
            layoutManager = LinearLayoutManager(this@CompetitionPickerDialog.context)
        }

        view.findViewById<RecyclerView>(R.id.vCompetitionsRecycler).run {
            adapter = this@CompetitionPickerDialog.adapter
        }
        // The click subscription is handed to disposeWithView. Each tap closes the dialog with
        // code 1 and the tapped item's id.
        disposeWithView{
            adapter.itemClicks().subscribe {
                dismissWithResult(1, Bundle().apply {
                    putLong(EXTRA_PICKED_COMPETITION_ID, it.id)
                })
            }
        }
        return AlertDialog.Builder(context)
                .setTitle(R.string.dialog_competition_picker_title)
                .setView(view)
                .setNegativeButton(R.string.dialog_action_cancel) { _, _ ->
                    dismissWithResult(-2)
                }
                .create()
    }

    override fun onUiModel(uiModel: CompetitionPickerUiModel) {

        // Before the first load isLoaded is false, so a null list only clears the adapter. Once
        // loaded, a null or empty list shows a warning and closes the dialog. The return keeps the
        // adapter from being updated in that case.
        if (uiModel.isLoaded &&
                (uiModel.competitions == null || uiModel.competitions.isEmpty())) {
            Toast.makeText(context, R.string.dialog_competition_no_content_warning,
                    Toast.LENGTH_LONG).show()
            dismissWithResult(-2)
            return
        }

        adapter.updateData(uiModel.competitions)
    }
}
