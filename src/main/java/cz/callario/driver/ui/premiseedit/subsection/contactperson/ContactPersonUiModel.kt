/*
 * Holds the contact person screen's state; by default it is not loaded, not closed, and every
 * field is null.
 */
package cz.callario.driver.ui.premiseedit.subsection.contactperson

data class ContactPersonUiModel(
    val isLoaded: Boolean = false,
    val isClosed: Boolean = false,
    val name: String? = null,
    val mobile: String? = null,
    val phone: String? = null,
    val email: String? = null)
