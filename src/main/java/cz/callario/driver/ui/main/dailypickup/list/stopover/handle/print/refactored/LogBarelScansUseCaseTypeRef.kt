/*
 * Kodein TypeReference subclass capturing LogBarelScansUseCase so its type survives erasure at
 * runtime.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import com.github.salomonbrys.kodein.TypeReference

import cz.callario.driver.logger.domain.usecase.LogBarelScansUseCase

class LogBarelScansUseCaseTypeRef : TypeReference<LogBarelScansUseCase>()
