/*
 * Action with no payload; a plain class, so separate instances are not equal.
 */
package cz.callario.driver.model.printing.datamodel

import org.telnebex.state.model.Action

class ClearPrintersList : Action
