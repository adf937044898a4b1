/*
 * Invoking a use case like a function delegates to the subclass's doWork.
 */
package cz.callario.driver.core.domain

abstract class UseCase<in IN, OUT> {

    operator fun invoke(params: IN): OUT = doWork(params)

    protected abstract fun doWork(params: IN): OUT
}
