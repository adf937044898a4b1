/*
 * Subclassing Kodein's TypeReference captures LogWarningUseCase as a type token.
 */
package cz.callario.driver.ui.main.dailypickup

import com.github.salomonbrys.kodein.TypeReference
import cz.callario.driver.logger.domain.usecase.LogWarningUseCase

class LogWarningUseCaseReference : TypeReference<LogWarningUseCase>()
