/*
 * Carries new stopover data as a presenter Action.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover

import org.telnebex.presenter.model.Action

/**
 * Only isLoading, isDeleted and isDelivered are non-null, and no property has a default, so every
 * value must be passed.
 */
data class UpdateStopover(
  val isLoading: Boolean,
  val isChangesAllowed: Boolean?,
  val isDeleteAllowed: Boolean?,
  val name: String?,
  val address: String?,
  val latitude: Double?,
  val longitude: Double?,
  val phoneNumbers: Array<String>?,
  val premiseKey: Long?,
  val isDeleted: Boolean,
  val isDelivered: Boolean
) : Action
