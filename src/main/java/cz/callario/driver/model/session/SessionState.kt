/*
 * Immutable snapshot of session status that carries the API service and user once authorized; the
 * defaults describe an initialized, authorized session.
 */
package cz.callario.driver.model.session

import cz.callario.driver.datamodel.persisted.User
import cz.callario.driver.model.net.DispecerV1ApiService

data class SessionState(val initialized: Boolean = true,
                        val authorized: Boolean = true,
                        val apiService: DispecerV1ApiService? = null,
                        val user : User ? = null
) {
    companion object {
        val INITIAL_STATE = SessionState(initialized = false,
                authorized = false)
        /**
         * Initialized but not authorized, with no API service or user.
         */
        val UNAUTHORIZED = SessionState(authorized = false)
    }
}
