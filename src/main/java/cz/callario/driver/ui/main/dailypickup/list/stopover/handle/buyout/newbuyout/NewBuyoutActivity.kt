/*
 * The activity gives the product and premise ids from the intent to the presenter, mounts the
 * custom keyboard and binds the amount and price fields to it. Each UI model either closes the
 * screen, hands over to barrel evidence, or sets the product name, bulk size and price permission,
 * and the deal's values are copied into the fields only once. Confirming checks the amount against
 * the bulk size and either dispatches amount and price or asks the dialog for a corrected amount,
 * whose result goes through confirm again.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout.newbuyout

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.R
import cz.callario.driver.ui.base.common.BaseDialogFragment
import cz.callario.driver.ui.base.telnebex.BaseModelActivity
import cz.callario.driver.ui.customkeyboard.CustomKeyboardFragment
import cz.callario.driver.ui.dialog.InvalidAmountItemsDialog
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.editbarels.EditBarelsActivity
import cz.callario.driver.util.toBigDecimalOrZero

import kotlinx.android.synthetic.main.activity_new_buyout.*

import org.telnebex.presenter.PresenterFactory

import java.math.BigDecimal

/**
 * New or edited buyout of one product at the premise: amount (whole units, in bulks of the
 * product's package size) and price typed on the custom keyboard; zero removes the buyout. A
 * product bound to barrel evidence opens it next when QR codes are allowed.
 */
class NewBuyoutActivity : BaseModelActivity<NewBuyoutUiModel, NewBuyoutPresenter>(),
        BaseDialogFragment.DialogResultListener {

    companion object {
        private const val EXTRA_PRODUCT_ID = "product_id"
        private const val EXTRA_PREMISE_ID = "premise_id"
        /**
         * Identifies the invalid amount dialog's result in onDialogResult.
         */
        private const val REQUEST_INVALID_AMOUNT = 3201
        private const val TAG_INVALID_AMOUNT = "invalid_amount_dialog"

        fun newIntent(context: Context, productId: Long, premiseId: Long): Intent =
                Intent(context, NewBuyoutActivity::class.java)
                        .putExtra(EXTRA_PRODUCT_ID, productId)
                        .putExtra(EXTRA_PREMISE_ID, premiseId)
    }

    override val presenterClass = NewBuyoutPresenter::class.java
    override val presenterFactory: PresenterFactory<NewBuyoutPresenter> by instance()

    override val layoutResourceId: Int = R.layout.activity_new_buyout

    internal lateinit var keyboard: CustomKeyboardFragment

    private var fieldsFilled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both ids are 0 when the extra is absent.
        presenter.productId = intent.getLongExtra(EXTRA_PRODUCT_ID, 0L)
        presenter.premiseId = intent.getLongExtra(EXTRA_PREMISE_ID, 0L)

        keyboard = CustomKeyboardFragment()
        // commitNow runs the transaction immediately, so the keyboard fragment is attached before
        // the fields are bound to it.
        supportFragmentManager.beginTransaction().replace(R.id.vKeyboardContainer, keyboard).commitNow()
        keyboard.bindField(R.id.vAmount, vAmount, false)
        keyboard.bindField(R.id.vPrice, vPrice, true)
        keyboard.onConfirmationAction = { confirm() }
    }

    override fun onUiModel(uiModel: NewBuyoutUiModel) {
        if (uiModel.isClosed) {
            finish()
            return
        }
        if (uiModel.openBarelsEvidence) {
            // The bound product's barrels are taken over full from the premise
            startActivity(EditBarelsActivity.create(this, 1))
            // This screen finishes, so leaving the barrel screen does not return here.
            finish()
            return
        }

        val product = uiModel.product ?: return
        vProductName.text = product.name
        // A missing or non-positive package size falls back to 1, which lets every whole amount
        // pass; with a size of 6, amounts 6, 12, 18 are valid.
        keyboard.bulkSize = product.packageSize?.takeIf { it > 0 }?.toBigDecimal() ?: BigDecimal.ONE
        // The price stays editable while no premise is loaded.
        vPrice.isEnabled = uiModel.premise?.canEditBuyoutPrice ?: true

        val deal = uiModel.deal ?: return
        // Filled only once, so later models don't overwrite what the driver has typed.
        if (!fieldsFilled) {
            fieldsFilled = true
            keyboard.setFieldValue(R.id.vAmount, deal.amount)
            // The deal's own price takes precedence over the product's default price.
            keyboard.setFieldValue(R.id.vPrice, (deal.priceField ?: product.defaultPrice).toBigDecimalOrZero())
            keyboard.focusField(R.id.vAmount)
        }
    }

    /**
     * An amount off the bulk size asks for the nearest valid one first.
     */
    internal fun confirm() {
        val amount = keyboard.getFieldValue(R.id.vAmount)
        // With a bulk size of 6, an amount of 14 leaves remainder 2 and opens the dialog; 12
        // leaves 0 and is dispatched.
        if (amount.remainder(keyboard.bulkSize).signum() != 0) {
            InvalidAmountItemsDialog.create(amount, keyboard.bulkSize).apply {
                withRequestCode(REQUEST_INVALID_AMOUNT)
            }.show(supportFragmentManager, TAG_INVALID_AMOUNT)
        } else {
            dispatch(OnConfirmClicked(amount, keyboard.getFieldValue(R.id.vPrice)))
        }
    }

    override fun onDialogResult(requestCode: Int, result: Int, extras: Bundle?) {
        // Results 1 and -1 both take the dialog's amount; any other result keeps the typed value.
        if (requestCode == REQUEST_INVALID_AMOUNT && (result == 1 || result == -1)) {
            keyboard.setFieldValue(R.id.vAmount, extras?.getSerializable(InvalidAmountItemsDialog.AMOUNT_VALUE) as BigDecimal)
            // The corrected amount passes the bulk check again before it is dispatched.
            confirm()
        }
    }
}
