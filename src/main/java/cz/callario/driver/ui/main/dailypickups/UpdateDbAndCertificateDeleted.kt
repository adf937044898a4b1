/*
 * An action carrying only whether the database and certificate were deleted.
 */
package cz.callario.driver.ui.main.dailypickups

import org.telnebex.state.model.Action

internal data class UpdateDbAndCertificateDeleted(val isDeleted: Boolean): Action
