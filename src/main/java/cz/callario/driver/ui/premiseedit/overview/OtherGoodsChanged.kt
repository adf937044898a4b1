/*
 * Immutable UI event carrying the other-goods text as a single String value.
 */
package cz.callario.driver.ui.premiseedit.overview

import org.telnebex.view.model.UiEvent

data class OtherGoodsChanged(val otherGoods: String) : UiEvent
