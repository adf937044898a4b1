/*
 * Presents a dialog listing oil kinds supplied by its presenter and closes with the chosen kind's
 * id. onCreateDialog builds the list and subscribes to adapter clicks. onUiModel fills the adapter
 * from each model, or warns and closes when loading has finished with nothing to pick. Tapping a
 * row dismisses with result 1 and a Bundle holding the id under EXTRA_PICKED_KIND_ID. Cancel or an
 * empty list dismisses with -2 and no Bundle.
 */
package cz.callario.driver.ui.premiseedit.subsection.cleanoil.oilkinddialog

import android.annotation.SuppressLint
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

class OilKindPickerDialog
    : BaseModelDialogFragment<OilKindPickerUiModel, OilKindPickerPresenter>() {
    companion object {
        const val EXTRA_PICKED_KIND_ID = "picked_kind_id"
    }

    override val presenterClass = OilKindPickerPresenter::class.java

    override val presenterFactory: PresenterFactory<OilKindPickerPresenter> by injector.Instance(
          type = PresenterFactoryType()
    )

    private val oilKindsAdapter = OilKindAdapter()

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The view is inflated with a null parent because the AlertDialog, not a container, hosts
        // it; that is why the InflateParams lint check is suppressed.
        val view = LayoutInflater.from(context)
              .inflate(R.layout.dialog_oil_kind_picker, null, false)

        view.findViewById<RecyclerView>(R.id.vOilKindsRecycler).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = oilKindsAdapter
            disposeWithView {
                oilKindsAdapter
                      .itemClicks()
                      .subscribe { kind ->
                          Bundle().apply { putLong(EXTRA_PICKED_KIND_ID, kind.id) }
                                .let { dismissWithResult(1, it) }
                      }
            }
        }

        return AlertDialog.Builder(context)
              .setTitle(R.string.dialog_oil_kind_picker_title)
              .setView(view)
              .setNegativeButton(R.string.dialog_action_cancel) { _, _ ->
                  dismissWithResult(-2)
              }
              .create()
    }

    override fun onUiModel(uiModel: OilKindPickerUiModel) {
        // The condition is true when loading has finished and the list is null or empty. For null,
        // null != false is true, and for an empty list, true != false is also true.
        if (uiModel.isLoaded && (uiModel.oilKinds?.isEmpty() != false)) {
            Toast.makeText(context, R.string.dialog_oil_kind_no_content_warning, Toast.LENGTH_LONG)
                  .show()

            // Returning right after dismissal keeps the adapter from being updated with the empty
            // list.
            dismissWithResult(-2)

            return
        }

        oilKindsAdapter.updateData(uiModel.oilKinds)
    }

    class PresenterFactoryType
        : TypeReference<PresenterFactory<out OilKindPickerPresenter>>()
}
