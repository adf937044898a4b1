package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.model.features.fiskalpro.model.ResultCode
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull

/**
 * Observes [PrintPresenter.fiskalProError] and passes each non-null [ResultCode] on to
 * `processResultCode`. A null result code is ignored.
 */
internal suspend fun PrintFragment.collectFiskalProResults(): Unit = presenter.fiskalProError.filterNotNull().collect { resultCode ->
    processResultCode(resultCode, 1009)
}
