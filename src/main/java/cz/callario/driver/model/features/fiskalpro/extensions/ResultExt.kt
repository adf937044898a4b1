package cz.callario.driver.model.features.fiskalpro.extensions

import cz.callario.driver.model.features.fiskalpro.Result
import cz.callario.driver.model.features.fiskalpro.model.ResultCode
import timber.log.Timber

/**
 * Extension use for parse result code and connect it to human-readable result enum
 * **/
fun Result.getResultCodeOrNull() : ResultCode? { with(this.code){
    // Logs the raw numeric code before mapping, so codes with no match still show up in the log.
    Timber.i("FISKAL Code - $this")
   return when(this){
        4 -> ResultCode.COMMUNICATION_ERROR
        6 -> ResultCode.OK
        12 -> ResultCode.COMMAND_NOT_ALLOWED
        37 -> ResultCode.EKASA_IS_BLOCKED
        1 -> ResultCode.PAPER_OUT
        2 -> ResultCode.PAPER_ERROR
        else -> null
    }
} }
