/*
 * Kodein type token for Stopovers; the subclass keeps the full type readable at runtime.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import com.github.salomonbrys.kodein.TypeReference

import cz.callario.driver.model.data.db.Stopovers

@Suppress("ClassName")
class StopoversTypeRef: TypeReference<Stopovers>()
