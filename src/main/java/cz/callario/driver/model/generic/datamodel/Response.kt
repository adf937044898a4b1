/*
 * Describes the state of an operation: in progress, finished successfully, or failed with an
 * optional error, with ready-made instances for each state.
 */
package cz.callario.driver.model.generic.datamodel

data class Response(val inProgress: Boolean, val success: Boolean? = null, val error: Throwable? = null) {
    companion object {

        val IN_PROGRESS: Response = Response(true)
        val SUCCESS: Response = Response(false, true)

        fun error(error: Throwable?) = Response(false, false, error)
    }


}
