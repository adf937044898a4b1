/*
 * Captures the CreateContactSignerUseCase type as a Kodein TypeReference, keeping its generic type
 * available at runtime.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import com.github.salomonbrys.kodein.TypeReference

import cz.callario.driver.signatures.domain.usecase.CreateContactSignerUseCase

@Suppress("ClassName")
class PrintPresenterInstance24: TypeReference<CreateContactSignerUseCase>()
