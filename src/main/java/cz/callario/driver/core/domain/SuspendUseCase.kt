package cz.callario.driver.core.domain

/**
 * Base class for a [SuspendUseCase] that runs on suspend function.
 */
abstract class SuspendUseCase<in IN, OUT> {

    /**
     * Callers invoke the use case like a function; the operator keeps the call site free of the
     * doWork name.
     */
    suspend operator fun invoke(params: IN) : OUT = doWork(params)

    protected abstract suspend fun doWork(params: IN): OUT
}
