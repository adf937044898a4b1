/*
 * Action carrying whether the stopover list's add button should be visible.
 */
package cz.callario.driver.ui.main.dailypickup.list

import org.telnebex.state.model.Action

data class UpdateAddButtonVisible(
        val visible: Boolean
) : Action
