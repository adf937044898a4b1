/*
 * Implements Action with no fields; as a plain class, separate instances never compare equal.
 */
package cz.callario.driver.ui.main.dailypickup.summary

import org.telnebex.state.model.Action

class ConnectDirectlyByAddress : Action
