/*
 * Collects product, amount and price for a sell and dispatches OnConfirmClicked. The intent's
 * optional product id goes to the presenter, and the keyboard binds both fields with its enter key
 * calling confirm. The first ui model with products and a deal fills the spinner and the fields
 * once. Spinner changes then set the keyboard's bulk size and, for a product other than the
 * deal's, its default price. Dialog results come back through onDialogResult, which either reruns
 * confirm or dispatches the sell with the chosen QR codes.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.sell.newsell

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.R
import cz.callario.driver.config.ProductsConfig
import cz.callario.driver.datamodel.persisted.remote.Product
import cz.callario.driver.qr.system.BarelScanSelectorDialogFragment
import cz.callario.driver.ui.base.common.BaseDialogFragment
import cz.callario.driver.ui.base.telnebex.BaseModelActivity
import cz.callario.driver.ui.customkeyboard.CustomKeyboardFragment
import cz.callario.driver.ui.dialog.InvalidAmountItemsDialog
import cz.callario.driver.util.toBigDecimalOrZero

import kotlinx.android.synthetic.main.activity_new_sell.*

import org.telnebex.presenter.PresenterFactory

import java.math.BigDecimal

/**
 * New or edited sell: product from the spinner, amount and price on the custom keyboard; a sell of
 * 50 l barrels picks which of the premise's barrels are sold when QR codes are allowed.
 */
class NewSellActivity : BaseModelActivity<NewSellUiModel, NewSellPresenter>(),
        BaseDialogFragment.DialogResultListener {

    companion object {
        private const val EXTRA_PRODUCT_ID = "product_id"
        private const val REQUEST_INVALID_AMOUNT = 3301
        private const val REQUEST_SELECT_BARELS = 3302
        private const val TAG_DIALOG = "new_sell_dialog"

        /**
         * Without a product id no extra is put, so onCreate leaves presenter.productId unset.
         */
        fun newIntent(context: Context, productId: Long?): Intent =
                Intent(context, NewSellActivity::class.java).apply {
                    if (productId != null) putExtra(EXTRA_PRODUCT_ID, productId)
                }
    }

    override val presenterClass = NewSellPresenter::class.java
    override val presenterFactory: PresenterFactory<NewSellPresenter> by instance()

    override val layoutResourceId: Int = R.layout.activity_new_sell

    /**
     * Set in onCreate before any field is bound. Both the listeners and confirm rely on it.
     */
    internal lateinit var keyboard: CustomKeyboardFragment

    /**
     * Guards the one-time fill, so later models don't reset what the driver has changed.
     */
    private var fieldsFilled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.hasExtra(EXTRA_PRODUCT_ID)) presenter.productId = intent.getLongExtra(EXTRA_PRODUCT_ID, -1L)

        keyboard = CustomKeyboardFragment()
        // replace with commitNow runs synchronously, so the fields can be bound on the next lines.
        // A new fragment replaces any restored one on every onCreate.
        supportFragmentManager.beginTransaction().replace(R.id.vKeyboardContainer, keyboard).commitNow()
        keyboard.bindField(R.id.vAmount, vAmount, false)
        keyboard.bindField(R.id.vPrice, vPrice, true)
        keyboard.onConfirmationAction = { confirm() }

        vProductSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val product = selectedProduct() ?: return
                // A positive packageSize becomes the bulk size, otherwise it is 1. For example,
                // packageSize 24 makes only multiples of 24 pass confirm.
                keyboard.bulkSize = product.packageSize?.takeIf { it > 0 }?.toBigDecimal() ?: BigDecimal.ONE
                // The price is reset to the product's default only when the selection differs from
                // the deal's product, so an edited deal keeps its stored price while its own
                // product is selected.
                if (viewModel?.deal?.product?.id != product.id) {
                    keyboard.setFieldValue(R.id.vPrice, product.defaultPrice.toBigDecimalOrZero())
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    override fun onUiModel(uiModel: NewSellUiModel) {
        // A closed model finishes before anything else is read.
        if (uiModel.isClosed) {
            finish()
            return
        }
        // Models lacking products or a deal are ignored and don't use up the one-time fill.
        val products = uiModel.products ?: return
        val deal = uiModel.deal ?: return
        if (!fieldsFilled) {
            fieldsFilled = true
            vProductSpinner.adapter = SellProductSpinnerAdapter(this, products)
            // Preselects the deal's product when it is in the list. The -1 from indexOfFirst is
            // dropped, so the spinner keeps its default.
            products.indexOfFirst { it.id == deal.product?.id }.takeIf { it >= 0 }?.let { vProductSpinner.setSelection(it) }
            keyboard.setFieldValue(R.id.vAmount, deal.amount)
            keyboard.setFieldValue(R.id.vPrice, deal.price)
            keyboard.focusField(R.id.vAmount)
        }
    }

    private fun selectedProduct() = vProductSpinner.selectedItem as Product?

    /**
     * An amount off the bulk size asks for the nearest valid one first; 50 l barrels then ask
     * which barrels of the premise are sold.
     */
    internal fun confirm() {
        val product = selectedProduct() ?: return
        val amount = keyboard.getFieldValue(R.id.vAmount)
        val price = keyboard.getFieldValue(R.id.vPrice)
        val premise = viewModel?.premise
        when {
            // The amount must be a whole multiple of the bulk size. With bulk size 24, an amount
            // of 30 leaves 6 and opens the dialog, while 48 leaves 0 and passes. With bulk size 1,
            // an amount of 2.5 leaves 0.5 and is also refused.
            amount.remainder(keyboard.bulkSize).signum() != 0 ->
                InvalidAmountItemsDialog.create(amount, keyboard.bulkSize).apply {
                    withRequestCode(REQUEST_INVALID_AMOUNT)
                }.show(supportFragmentManager, TAG_DIALOG)
            // Barrel selection needs all three: the product equals
            // ProductsConfig.barel50lProductId, the remote config allows QR codes, and the model
            // has a premise. Otherwise the sell is dispatched straight away.
            product.id == ProductsConfig.barel50lProductId && presenter.getRemoteConfig().allowQrCodes && premise != null -> {
                // Existing codes are the delivery's scans whose status is not "SOLD" and that have
                // a code. The amount is truncated to Int as the number of barrels.
                val existing = viewModel?.delivery?.qrScanFull
                        ?.filter { it.status != "SOLD" }
                        ?.mapNotNull { it.qrCode }
                BarelScanSelectorDialogFragment.create(premise.qrDisp, amount.toInt(), existing).apply {
                    withRequestCode(REQUEST_SELECT_BARELS)
                }.show(supportFragmentManager, TAG_DIALOG)
            }
            else -> dispatch(OnConfirmClicked(amount, price, product))
        }
    }

    override fun onDialogResult(requestCode: Int, result: Int, extras: Bundle?) {
        when {
            // Results 1 and -1 both put the dialog's amount into the field and rerun confirm, so
            // the barrel check still applies. Any other result leaves the amount for the driver to
            // edit.
            requestCode == REQUEST_INVALID_AMOUNT && (result == 1 || result == -1) -> {
                keyboard.setFieldValue(R.id.vAmount, extras?.getSerializable(InvalidAmountItemsDialog.AMOUNT_VALUE) as BigDecimal)
                confirm()
            }
            // Only result 2 dispatches. Amount and price are read again from the keyboard, and the
            // selected QR codes are added as a list, or null when the extra is absent.
            requestCode == REQUEST_SELECT_BARELS && result == 2 -> {
                val product = selectedProduct() ?: return
                dispatch(OnConfirmClicked(
                        keyboard.getFieldValue(R.id.vAmount),
                        keyboard.getFieldValue(R.id.vPrice),
                        product,
                        extras?.getStringArray(BarelScanSelectorDialogFragment.EXTRA_SELECTED_QR_CODES)?.toList()
                ))
            }
        }
    }
}
