/*
 * Works out which runtime permissions are still not granted and emits them through an RxJava
 * Single. A copy of the fixed base list gains background location on Android Q and later. The code
 * then drops every permission that is already granted. The body of Single.create runs again on
 * each subscription, so every subscriber gets a fresh check.
 */
package cz.callario.driver.ui.main.login

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import io.reactivex.Single

class GeneralPermissionsOperator(private val context: Context) {

  private val REQUIRED_PERMISSIONS: MutableList<String> = mutableListOf(Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.CALL_PHONE,
    Manifest.permission.CAMERA)

  fun getRequiredPermissions(): Single<Array<String>> = Single.create {
    it.onSuccess(recheckPermissionsInternal())
  }

  private fun recheckPermissionsInternal(): Array<String> {
    // Work on a copy so repeated checks don't keep appending to the base list
    var permissionsToRequest = REQUIRED_PERMISSIONS.toMutableList()

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      permissionsToRequest.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    }

    // With nothing granted on Q this gives five entries; with all granted it gives an empty array.
    return permissionsToRequest
      .filter { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }
    .toTypedArray()
  }
}
