/*
 * Kodein TypeReference subclass that captures Localizator as a runtime-readable type argument.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import com.github.salomonbrys.kodein.TypeReference

import cz.callario.driver.model.localization.Localizator

class LocalizatorTypeRef : TypeReference<Localizator>()
