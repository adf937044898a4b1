/*
 * Action carrying optional latitude and longitude, each defaulting to null.
 */
package cz.callario.driver.ui.premiseedit.subsection.location

import org.telnebex.presenter.model.Action

data class UpdateUserLocation constructor(
  val latitude: Double? = null,
  val longitude: Double? = null
) : Action
