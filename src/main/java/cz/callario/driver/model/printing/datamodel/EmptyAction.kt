/*
 * Action with no payload or members; instances compare by identity, not value.
 */
package cz.callario.driver.model.printing.datamodel

import org.telnebex.state.model.Action

class EmptyAction : Action
