/*
 * Holds the state of a loading operation; each factory sets at most one field.
 */
package cz.callario.driver.model.generic.datamodel

data class Result<out T>(val inProgress: Boolean = false, val value: T? = null, val error: Throwable? = null) {

    companion object {

        fun <T> inProgress(): Result<T> = Result(true, null, null)

        fun <T> value(value: T): Result<T> = Result(false, value, null)

        fun <T> error(throwable: Throwable): Result<T> = Result(false, null, throwable)

        /**
         * Has every field empty, which makes it different from inProgress().
         */
        fun <T> none(): Result<T> = Result(false, null, null)
    }

}
