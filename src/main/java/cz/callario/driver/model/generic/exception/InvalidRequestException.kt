package cz.callario.driver.model.generic.exception

/**
 * Throw this when the request is invalid to callers
 */
class InvalidRequestException(message: String? = null) : RuntimeException(message)
