/*
 * Wraps each Boolean from the any-pickup-active stream in an UpdateAnyPickupActive action and logs
 * every call at info level.
 */
package cz.callario.driver.ui.main.dailypickup

import io.reactivex.functions.Function
import timber.log.Timber

internal object AnyPickupActiveMapper : Function<Boolean, UpdateAnyPickupActive> {

  override fun apply(it: Boolean): UpdateAnyPickupActive {
    Timber.i("anyPickupActiveTransformer")
    return UpdateAnyPickupActive(it)
  }
}
