/*
 * State action carrying a non-null supplier list, which may be empty.
 */
package cz.callario.driver.ui.main.dailypickup.summary

import cz.callario.driver.datamodel.persisted.remote.Supplier
import org.telnebex.state.model.Action

data class UpdateSuppliers(val suppliers: List<Supplier>) : Action
