/*
 * Implements Action but declares no fields or members, so it adds no behavior of its own.
 */
package cz.callario.driver.ui.main.dailypickup.summary

import org.telnebex.state.model.Action

class EmptyAction : Action
