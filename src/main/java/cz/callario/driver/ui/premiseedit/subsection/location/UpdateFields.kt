/*
 * Carries optional new address, coordinate, phone, mobile and note values for a location as one
 * Action.
 */
package cz.callario.driver.ui.premiseedit.subsection.location

import org.telnebex.presenter.model.Action

/**
 * Each value defaults to null and forceUpdate defaults to false, so any subset may be given.
 */
data class UpdateFields constructor(
  val street: String? = null,
  val city: String? = null,
  val postCode: String? = null,
  val latitude: Double? = null,
  val longitude: Double? = null,
  val phone: String? = null,
  val mobile: String? = null,
  val note: String? = null,
  val forceUpdate: Boolean = false
) : Action
