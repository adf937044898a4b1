/*
 * Field-less Action; being a plain class, instances compare by identity.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.state.model.Action

class ConnectDirectlyByAddress : Action
