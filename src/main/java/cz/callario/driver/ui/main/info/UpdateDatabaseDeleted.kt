/*
 * Carries a single deleted flag as an Action with value-based equality.
 */
package cz.callario.driver.ui.main.info

import org.telnebex.state.model.Action

data class UpdateDatabaseDeleted(val deleted: Boolean): Action
