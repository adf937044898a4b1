/*
 * Kodein type token for LoadSignatureUseCase; subclassing TypeReference preserves the type
 * argument past generic erasure.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import com.github.salomonbrys.kodein.TypeReference

import cz.callario.driver.signatures.domain.usecase.LoadSignatureUseCase

class LoadSignatureUseCaseTypeRef : TypeReference<LoadSignatureUseCase>()
