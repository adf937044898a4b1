/*
 * Receives the outcome of a FiskalPro print and turns it into UI state, plus at most one action
 * for the waiting Single. Every finish clears progress and resets the error. Success, or a
 * paper-out failure, enables printing a copy and emits SetDeliveryToStopover. Other failures
 * publish their result code, and a blocked eKasa also starts an asynchronous unlock. The progress,
 * error and copy fields sit on the object reached through four parent links.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.model.features.fiskalpro.FiskalProPrintManager
import cz.callario.driver.model.features.fiskalpro.Result
import cz.callario.driver.model.features.fiskalpro.extensions.resultCodeOrNull
import cz.callario.driver.model.features.fiskalpro.model.ResultCode

import io.reactivex.SingleEmitter

import org.telnebex.state.model.Action

import timber.log.Timber

class FiskalProResultListener(
    val parent: FiskalProEmitterLambda,
    val emitter: SingleEmitter<Action>
) :
    FiskalProPrintManager.ResultListener {
    override fun onFinish(result: Result?) {
        Timber.i("FISKAL -> FINISH - $result")

        parent.parent.parent.parent._fiskalProProgress.value = false
        parent.parent.parent.parent._fiskalProError.value = null

        // A null result throws IllegalStateException after progress and error have already been
        // reset.
        checkNotNull(result)

        if (result.isOk) {
            parent.parent.parent.parent._fiskalProCanPrintCopy.value = true

            emitter.onSuccess(SetDeliveryToStopover())
        } else {
            // A result with no readable code is reported as UNKNOWN.
            val resultCode = result.resultCodeOrNull ?: ResultCode.UNKNOWN
            parent.parent.parent.parent._fiskalProError.value = resultCode

            // Only PAPER_OUT completes the emitter in this branch. Every other code, including
            // EKASA_IS_BLOCKED, leaves the Single without a value.
            when (resultCode) {
                ResultCode.PAPER_OUT -> {
                    parent.parent.parent.parent._fiskalProCanPrintCopy.value = true

                    emitter.onSuccess(SetDeliveryToStopover())
                }
                ResultCode.EKASA_IS_BLOCKED -> {
                    // The unlock result is not handled
                    parent.parent.parent.parent.fiskalProPrintManager.unlockEkasaAsync(object :
                        FiskalProPrintManager.ResultListener {
                        override fun onDocInfo(result: Result?) {}

                        override fun onFinish(result: Result?) {}
                    })
                }
            }
        }
    }

    /**
     * Document info is only logged and does not touch state or the emitter.
     */
    override fun onDocInfo(result: Result?) {
        Timber.i("FISKAL - DOCINFO - $result")
    }
}
