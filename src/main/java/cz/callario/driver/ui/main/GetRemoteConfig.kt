/*
 * Action with four nullable fields, compared by value as a data class.
 */
package cz.callario.driver.ui.main

import org.telnebex.state.model.Action

data class GetRemoteConfig(val db: String?, val country: String?, val userId: Int?, val username: String?) : Action
