package cz.callario.driver.ui.main.dailypickup

import cz.callario.driver.model.generic.datamodel.Response
import io.reactivex.functions.Function

/**
 * Returns UpdateShowDialogSubmitPendSyncFailed(false) for every Response, the same action as
 * CheckIfCanCloseDailyPickupMapper, without reading the response.
 */
internal object CloseDailyPickupMapper : Function<Response, UpdateShowDialogSubmitPendSyncFailed> {
  override fun apply(it: Response): UpdateShowDialogSubmitPendSyncFailed {
    return UpdateShowDialogSubmitPendSyncFailed(false)
  }
}
