/*
 * Action with no payload; separate instances are never equal, since equality is identity.
 */
package cz.callario.driver.model.printing.datamodel

import org.telnebex.state.model.Action

class FinishedPrintTask : Action
