/*
 * Captures LogWarningUseCase as a runtime-readable type through Kodein's TypeReference superclass.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import com.github.salomonbrys.kodein.TypeReference

import cz.callario.driver.logger.domain.usecase.LogWarningUseCase

class LogWarningUseCaseTypeRef : TypeReference<LogWarningUseCase>()
