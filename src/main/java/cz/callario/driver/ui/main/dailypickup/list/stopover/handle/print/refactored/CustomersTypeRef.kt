/*
 * Kodein type token whose generic superclass carries Customers, readable at runtime despite
 * erasure.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import com.github.salomonbrys.kodein.TypeReference

import cz.callario.driver.model.data.db.Customers

class CustomersTypeRef : TypeReference<Customers>()
