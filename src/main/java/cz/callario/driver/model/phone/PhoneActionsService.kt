/*
 * Exposes phone actions as Rx Singles that carry integer result codes. callNumber checks the
 * CALL_PHONE runtime permission and emits RESULT_REQUIRES_PERMISSION when it is not granted.
 */
package cz.callario.driver.model.phone

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import cz.callario.driver.app
import io.reactivex.Single

object PhoneActionsService {
    
    fun callNumber(phoneNumber: String): Single<Int> = Single.create<Int> {
        if (ContextCompat.checkSelfPermission(app(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            it.onSuccess(RESULT_REQUIRES_PERMISSION)
            // Returning stops the emitter from being used after its single result.
            return@create
        }
    }
    
    val RESULT_SUCCESS = 0
    val RESULT_REQUIRES_PERMISSION = 1
    val RESULT_FAILED_OTHER = 2
}
