/*
 * An Action with no fields; its type alone identifies the request to its handler.
 */
package cz.callario.driver.ui.main.dailypickup

import org.telnebex.state.model.Action

class SubmitPendingSyncs : Action
