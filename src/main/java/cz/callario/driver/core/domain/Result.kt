package cz.callario.driver.core.domain

/**
 * Represents the result of a operation. We have two options of
 * [Result.Success] or [Result.Error] in which each of them can contain
 * [data], and [exceptionOrNull] respectively.
 */
sealed class Result<out T : Any> (val data: T?) {
    /**
     * Success and Error are the only subclasses, so exactly one of isSuccess and isError is true.
     */
    val isSuccess: Boolean get() = (this is Success)
    val isError: Boolean get() = (this is Error)

    /**
     * Null for Success, and also for an Error built with a null exception.
     */
    val exceptionOrNull: Exception? get() = (this as? Error)?.exception

    class Success <out T : Any> (data: T?): Result<T>(data)

    /**
     * An Error may still carry partial data, which defaults to null.
     */
    class Error<out T : Any>(val exception: Exception?, data: T? = null) : Result<T>(data)
}
