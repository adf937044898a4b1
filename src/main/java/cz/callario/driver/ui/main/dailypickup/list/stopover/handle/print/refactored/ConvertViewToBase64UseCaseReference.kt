/*
 * Captures the full ConvertViewToBase64UseCase type as a Kodein type token for binding or lookup.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import com.github.salomonbrys.kodein.TypeReference

import cz.callario.driver.documents.domain.usecase.ConvertViewToBase64UseCase

class ConvertViewToBase64UseCaseReference : TypeReference<ConvertViewToBase64UseCase>()
