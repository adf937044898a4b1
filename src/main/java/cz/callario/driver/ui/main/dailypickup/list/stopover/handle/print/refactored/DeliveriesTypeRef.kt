/*
 * Gives Kodein a type token for Deliveries, so that type can be named by reference.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import com.github.salomonbrys.kodein.TypeReference

import cz.callario.driver.model.data.db.Deliveries

@Suppress("ClassName")
class DeliveriesTypeRef: TypeReference<Deliveries>()
