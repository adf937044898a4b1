/*
 * Action that records the chosen printer's address and its type.
 */
package cz.callario.driver.model.printing.datamodel

import org.telnebex.state.model.Action

data class SetDeviceAddress(val deviceAddress: String, val deviceType: PrinterType) : Action
