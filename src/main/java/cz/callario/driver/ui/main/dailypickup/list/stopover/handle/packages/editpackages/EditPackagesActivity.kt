package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.editpackages

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.R
import cz.callario.driver.ui.base.telnebex.BaseModelActivity
import cz.callario.driver.ui.customkeyboard.CustomKeyboardFragment

import org.telnebex.presenter.PresenterFactory

import java.math.BigDecimal

/**
 * Sets the actual count of one container product at the premise, entered on the integer
 * [CustomKeyboardFragment]; its enter key confirms.
 */
class EditPackagesActivity : BaseModelActivity<EditPackagesUiModel, EditPackagesPresenter>() {

    companion object {
        private const val EXTRA_PRODUCT_ID = "product_id"
        private const val EXTRA_ACTUAL_AMOUNT = "actual_amount"
        private const val TAG_KEYBOARD = "custom_keyboard"

        fun editPackageForm(context: Context, productId: Long, actualAmount: Int): Intent =
            Intent(context, EditPackagesActivity::class.java)
                .putExtra(EXTRA_PRODUCT_ID, productId)
                .putExtra(EXTRA_ACTUAL_AMOUNT, actualAmount)
    }

    override val presenterClass = EditPackagesPresenter::class.java
    override val presenterFactory by instance<PresenterFactory<EditPackagesPresenter>>()
    override val layoutResourceId: Int = R.layout.activity_edit_packages

    private var amountShown = false

    private val keyboard: CustomKeyboardFragment
        get() = supportFragmentManager.findFragmentByTag(TAG_KEYBOARD) as CustomKeyboardFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            presenter.productId = intent.getLongExtra(EXTRA_PRODUCT_ID, 0L)
            supportFragmentManager.beginTransaction()
                .add(R.id.vKeyboardContainer, CustomKeyboardFragment(), TAG_KEYBOARD)
                .commitNow()
        }
        keyboard.bindField(R.id.vPackageAmount, findViewById<EditText>(R.id.vPackageAmount), false)
        keyboard.onConfirmationAction = {
            dispatch(OnConfirmClicked(keyboard.getFieldAsInteger(R.id.vPackageAmount) ?: 0))
        }
        keyboard.focusField(R.id.vPackageAmount)
    }

    override fun onUiModel(uiModel: EditPackagesUiModel) {
        findViewById<TextView>(R.id.vPackageProductName).text = uiModel.product?.name
        uiModel.packageInPremise?.takeIf { !amountShown }?.let {
            amountShown = true
            keyboard.setFieldValue(R.id.vPackageAmount, BigDecimal(it.actualCount ?: 0))
            keyboard.rewriteValue = true
        }
        if (uiModel.isCloseRequested) finish()
    }
}
