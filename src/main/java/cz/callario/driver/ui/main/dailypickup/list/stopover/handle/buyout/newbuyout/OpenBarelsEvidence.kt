/*
 * An Action with no payload; as a plain class, instances compare by identity.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout.newbuyout

import org.telnebex.state.model.Action

class OpenBarelsEvidence: Action
