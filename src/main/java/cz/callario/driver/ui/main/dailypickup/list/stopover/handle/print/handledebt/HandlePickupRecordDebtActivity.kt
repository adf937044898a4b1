/*
 * Shows the debt with its currency and turns each tap on the confirm button into
 * UpdatePaymentDebtAmount with the typed amount. The presenter answers only through ui models. The
 * first model with isComplete set makes the activity set RESULT_OK and finish.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.handledebt

import android.app.Activity
import android.os.Bundle

import com.github.salomonbrys.kodein.instance
import com.jakewharton.rxbinding2.view.clicks

import cz.callario.driver.R
import cz.callario.driver.ui.base.telnebex.BaseModelActivity
import cz.callario.driver.util.toBigDecimalOrZero
import cz.callario.driver.util.view.setBigDecimal

import kotlinx.android.synthetic.main.activity_handle_pickup_record_debt.*

import org.telnebex.presenter.PresenterFactory

/**
 * Shows the stopover's debt and stores the amount the customer pays into the delivery; returns
 * RESULT_OK once the paid amount is written.
 */
class HandlePickupRecordDebtActivity : BaseModelActivity<HandlePickupRecordDebtUiModel, HandlePickupRecordDebtPresenter>() {

    override val layoutResourceId = R.layout.activity_handle_pickup_record_debt

    override val presenterClass: Class<HandlePickupRecordDebtPresenter> = HandlePickupRecordDebtPresenter::class.java

    override val presenterFactory by instance<PresenterFactory<HandlePickupRecordDebtPresenter>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each click reads the field at that moment, so the amount sent is whatever is typed when
        // confirm is pressed. The subscription is disposed with the view.
        disposeWithView { vConfirm.clicks()
            .map { UpdatePaymentDebtAmount(vPaymentDebtAmount.text.toString().toBigDecimalOrZero()) }
            .subscribe(dispatch()) }
    }

    override fun onUiModel(uiModel: HandlePickupRecordDebtUiModel) {
        // A null debt leaves the field as it was, and a null currency shows empty text.
        uiModel.debt?.let { vDebt.setBigDecimal(it) }
        vDebtCurrency.text = uiModel.currency.orEmpty()
        if (uiModel.isComplete) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

}
