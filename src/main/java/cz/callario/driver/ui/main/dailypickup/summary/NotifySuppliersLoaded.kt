/*
 * Implements Action without any state; its equality falls back to object identity.
 */
package cz.callario.driver.ui.main.dailypickup.summary

import org.telnebex.state.model.Action

class NotifySuppliersLoaded : Action
