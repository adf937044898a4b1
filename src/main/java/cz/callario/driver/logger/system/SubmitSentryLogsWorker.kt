/*
 * Runs as a WorkManager job that submits logs through SubmitLogToSentryUseCase. Construction
 * injects the use case from the session's dependency graph, so the worker can only be built once
 * the session holds a graph. doWork then blocks its background thread until the suspending use
 * case returns.
 */
package cz.callario.driver.logger.system

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.KodeinInjected
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.instance
import cz.callario.driver.globalDependencyGraph
import cz.callario.driver.logger.domain.usecase.SubmitLogToSentryUseCase
import cz.callario.driver.model.session.InstanceSession
import kotlinx.coroutines.runBlocking
import timber.log.Timber

class SubmitSentryLogsWorker(appContext: Context, workerParams: WorkerParameters)
    : Worker(appContext, workerParams), KodeinInjected {

    override val injector = KodeinInjector()

    /**
     * Property initializers and init run in declaration order, so session is set before inject
     * reads it.
     */
    private val session : InstanceSession = globalDependencyGraph().instance()
    private val submitLogToSentryUseCase: SubmitLogToSentryUseCase by injector.instance()

    init {
        inject()
    }

    private fun getDependecyGraph(): Kodein {
        // A missing graph makes the worker's constructor throw.
        return session.dependencyGraph() ?: throw IllegalStateException("Session not initialized")
    }

    private fun inject() {
        injector.inject(getDependecyGraph())
    }

    override fun doWork(): Result {
        // runBlocking lets the synchronous doWork wait for the suspending call. Success is
        // returned once the call returns, and an exception from it propagates out of doWork.
        return runBlocking {
            Timber.i("Doing work...")

            submitLogToSentryUseCase.invoke(Unit)

            Result.success()
        }
    }

    companion object {
        const val WORK_NAME = "SubmitSentryLogsWorkerName"
        const val TAG = "SubmitSentryLogsWorkerTag"
    }
}
