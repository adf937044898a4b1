/*
 * Kodein type token for LogPremiseSyncEventUseCase, with the type kept in the generic superclass
 * where it can be read at runtime.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import com.github.salomonbrys.kodein.TypeReference

import cz.callario.driver.logger.domain.usecase.LogPremiseSyncEventUseCase

class LogPremiseSyncEventUseCaseTypeRef : TypeReference<LogPremiseSyncEventUseCase>()
