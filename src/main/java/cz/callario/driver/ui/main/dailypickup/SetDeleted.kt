/*
 * An Action with no fields, which DeleteToSetDeletedMapper returns for each Response that reaches
 * it.
 */
package cz.callario.driver.ui.main.dailypickup

import org.telnebex.state.model.Action

class SetDeleted : Action
