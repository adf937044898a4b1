/*
 * Field-less Action that signals an event without carrying any data.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.sell.newsell

import org.telnebex.state.model.Action

class CloseActivity : Action
