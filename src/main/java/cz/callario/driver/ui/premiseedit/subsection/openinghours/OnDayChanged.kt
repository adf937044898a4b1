/*
 * UiEvent for one day index, with an optional enabled flag and optional Long start and end values.
 */
package cz.callario.driver.ui.premiseedit.subsection.openinghours

import org.telnebex.view.model.UiEvent

data class OnDayChanged constructor(
  val day: Int,
  val enabled: Boolean? = null,
  val start: Long? = null,
  val end: Long? = null
) : UiEvent
