/*
 * Lists franchises in an alert dialog and closes with the id of the one tapped. The list is filled
 * from the UI models the presenter emits. A loaded but empty list shows a warning and closes the
 * dialog instead. The adapter is created with the fragment, so one instance serves every view the
 * dialog builds.
 */
package cz.callario.driver.ui.premiseedit.overview.franchisepicker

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

/**
 * Picks a franchise: result 1 with [EXTRA_PICKED_FRANCHISE_ID], -2 when cancelled or nothing to
 * pick.
 */
class FranchisePickerDialog : BaseModelDialogFragment<FranchisePickerUiModel, FranchisePickerPresenter>() {

    companion object {
        const val EXTRA_PICKED_FRANCHISE_ID = "picked_franchise_id"
    }

    override val presenterClass = FranchisePickerPresenter::class.java

    override val presenterFactory by injector.instance<PresenterFactory<FranchisePickerPresenter>>()

    private val adapter = FranchisesAdapter()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated without a parent because the alert dialog takes the view through setView.
        val content = LayoutInflater.from(context)
                .inflate(R.layout.dialog_franchise_picker, null, false).apply {
                    findViewById<RecyclerView>(R.id.vFranchisesRecycler).layoutManager = LinearLayoutManager(this@FranchisePickerDialog.context)
                    findViewById<RecyclerView>(R.id.vFranchisesRecycler).adapter = adapter
                }

        // The click subscription is tied to the view's lifetime, so taps stop being handled once
        // the view is gone. Each tap ends the dialog at once.
        disposeWithView { adapter.itemClicks().subscribe { dismissWithResult(1, Bundle().apply { putLong(EXTRA_PICKED_FRANCHISE_ID, it.id) }) } }

        return AlertDialog.Builder(requireContext())
                .setTitle(R.string.dialog_franchise_picker_title)
                .setView(content)
                .setNegativeButton(R.string.dialog_action_cancel) { _, _ -> dismissWithResult(-2) }
                .create()
    }

    override fun onUiModel(uiModel: FranchisePickerUiModel) {
        // isLoaded keeps the initial model, whose list is null before any query has finished, from
        // closing the dialog straight away. Once loaded, both a null list and an empty one count
        // as nothing to pick.
        if (uiModel.isLoaded && uiModel.franchises.isNullOrEmpty()) {
            Toast.makeText(context, R.string.dialog_franchises_no_content_warning, Toast.LENGTH_LONG).show()
            dismissWithResult(-2)
            return
        }
        // Before loading, franchises may still be null, and it is passed to the adapter as it is.
        adapter.updateData(uiModel.franchises)
    }
}
