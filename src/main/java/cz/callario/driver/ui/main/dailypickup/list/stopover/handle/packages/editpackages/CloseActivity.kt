/*
 * Action with no data; it carries meaning only through its type.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.editpackages

import org.telnebex.state.model.Action

class CloseActivity : Action
