/*
 * A presenter action with four optional strings, and each one left out defaults to null.
 */
package cz.callario.driver.ui.premiseedit.subsection.contactperson

import org.telnebex.presenter.model.Action

data class UpdateFields(
    val name: String? = null,
    val mobile: String? = null,
    val phone: String? = null,
    val email: String? = null
) : Action
