/*
 * The dialog passes the daily pickup key from its arguments to the presenter on creation, builds a
 * plain text view inside an alert dialog, and rewrites that text whenever a new model arrives.
 */
package cz.callario.driver.ui.main.dailypickup.agreeddeals

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import com.github.salomonbrys.kodein.instance
import cz.callario.driver.R
import cz.callario.driver.ui.base.telnebex.BaseModelDialogFragment
import org.telnebex.presenter.PresenterFactory

/**
 * Lists, for one daily pickup, each product with the amount agreed with the premises of its route.
 */
class AgreedDealsDialog : BaseModelDialogFragment<AgreedDealsUiModel, AgreedDealsPresenter>() {

    /**
     * The key travels in the fragment arguments, which the fragment manager keeps when the dialog
     * is recreated.
     */
    companion object {
        private const val ARG_DAILY_PICKUP_KEY = "daily_pickup_key"

        fun create(dailyPickupKey: Long): AgreedDealsDialog =
            AgreedDealsDialog().apply { arguments = bundleOf(ARG_DAILY_PICKUP_KEY to dailyPickupKey) }
    }

    override val presenterClass: Class<AgreedDealsPresenter> = AgreedDealsPresenter::class.java
    override val presenterFactory: PresenterFactory<AgreedDealsPresenter> by injector.instance()

    /**
     * Null until onCreateDialog runs, so a model delivered before then leaves no text.
     */
    private var dealsView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter reads the key when the view starts.
        presenter.setDailyPickupKey(requireArguments().getLong(ARG_DAILY_PICKUP_KEY))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Padding values are in pixels, not dp.
        val view = TextView(requireContext()).apply { setPadding(64, 32, 64, 0) }
        dealsView = view
        // The OK button has no listener, so pressing it only dismisses the dialog.
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.dialog_agreed_deals_message)
            .setView(view)
            .setPositiveButton(R.string.dialog_button_ok, null)
            .create()
    }

    override fun onUiModel(uiModel: AgreedDealsUiModel) {
        // An empty summary shows one fallback string instead of a blank view.
        dealsView?.text = if (uiModel.agreedDealsSummarization.isEmpty()) {
            getString(R.string.dialog_agreed_deals_empty)
        } else {
            // One line per map entry in the map's iteration order; a key without a name is shown
            // with an empty name.
            uiModel.agreedDealsSummarization.entries.joinToString("\n") {
                getString(R.string.dialog_agreed_deals_row, it.key.name.orEmpty(), it.value)
            }
        }
    }
}
