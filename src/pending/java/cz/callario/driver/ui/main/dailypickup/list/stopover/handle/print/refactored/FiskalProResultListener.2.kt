/*
 * Receives FiskalPro print results and records the outcome in the presenter's fiskalProError: null
 * on success and an error code on failure, while document-info results are only logged.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.model.features.fiskalpro.FiskalProPrintManager
import cz.callario.driver.model.features.fiskalpro.Result
import cz.callario.driver.model.features.fiskalpro.extensions.resultCodeOrNull
import cz.callario.driver.model.features.fiskalpro.model.ResultCode
import timber.log.Timber

class FiskalProResultListener(
    private val presenter: PrintPresenter
) : FiskalProPrintManager.ResultListener {
    override fun onFinish(result: Result?) {
        Timber.i("FISKAL -> FINISH - $result")
        // A null result throws IllegalStateException; past this line result is non-null.
        checkNotNull(result)
        if (result.isOk)
            presenter.fiskalProError.value = null
        else
            presenter.fiskalProError.value = result.resultCodeOrNull ?: ResultCode.UNKNOWN
    }

    override fun onDocInfo(result: Result?) {
        Timber.i("FISKAL -> DOCINFO - $result")
    }

}
