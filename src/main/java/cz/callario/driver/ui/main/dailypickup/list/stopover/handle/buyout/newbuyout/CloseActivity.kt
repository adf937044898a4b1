/*
 * Action with no payload, and since it is a plain class, two separate instances never compare
 * equal.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout.newbuyout

import org.telnebex.state.model.Action

class CloseActivity: Action
