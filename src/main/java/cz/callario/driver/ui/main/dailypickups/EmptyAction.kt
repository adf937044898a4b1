/*
 * An empty, module-internal action type that carries no data.
 */
package cz.callario.driver.ui.main.dailypickups

import org.telnebex.state.model.Action

internal class EmptyAction : Action
