/*
 * Action with optional premise and driver payment-method-changed flags. Each defaults to null,
 * which stays distinct from false.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.state.model.Action

internal data class UpdatePaymentMethodsChanged(
        val premisePaymentMethodChanged: Boolean? = null,
        val driverPaymentMethodChanged: Boolean? = null
) : Action
