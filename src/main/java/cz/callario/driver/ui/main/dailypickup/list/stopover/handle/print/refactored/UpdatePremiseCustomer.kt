/*
 * Action carrying an optional Customer, which is null when built with no argument.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.datamodel.persisted.remote.Customer
import org.telnebex.state.model.Action

data class UpdatePremiseCustomer(
      val customer: Customer? = null
) : Action
