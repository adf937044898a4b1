package cz.callario.driver.ui.main.dailypickup.list

import org.telnebex.state.model.Action

/**
 * Action that carries no data
 */
internal class EmptyAction : Action
