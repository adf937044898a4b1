/*
 * Immutable login screen state. Its defaults describe an empty, invalid form that needs a
 * certificate file, with no login running and no error.
 */
package cz.callario.driver.ui.main.login

data class LoginUiModel(
  val username: String? = null,
  val certFile: String? = null,
  val password: String? = null,
  val isCertFileRequired: Boolean = true,
  val missingPermissions: Array<String>? = null,
  val isInputValid: Boolean = false,
  val isLoginInProgress: Boolean = false,
  val error: Throwable? = null,
  val dbAndCertIsDeleted: Boolean = false
)
