/*
 * Provides a presenter base that fills its Kodein injector from a dependency graph once the
 * presenter is created. It also gives subclasses access to the sync service's network errors.
 * onPostCreated runs the parent setup first and then calls inject(). Fields resolved through the
 * injector, such as syncService, can be used only after that call.
 */
package cz.callario.driver.ui.base.telnebex.presenter

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.KodeinInjected
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.instance
import cz.callario.driver.globalDependencyGraph
import cz.callario.driver.model.sync.SyncService
import kotlinx.coroutines.flow.Flow
import org.telnebex.presenter.Presenter
import timber.log.Timber

abstract class BasePresenter<M> : Presenter<M>(), KodeinInjected {

    override val injector = KodeinInjector()
    /**
     * Left open so a subclass can supply another graph, which inject() reads when it runs.
     */
    protected open val dependecyGraph: Kodein = globalDependencyGraph()
    private val syncService: SyncService by injector.instance()

    override fun onPostCreated() {
        super.onPostCreated()
        inject()
    }

    protected open fun inject() {
        injector.inject(dependecyGraph)
    }

    /**
     * Stream errors are only logged here and are not passed on to the view.
     */
    override fun onErrorInStream(error: Throwable) {
        Timber.e(error, "onErrorInStream")
    }

    fun observeNetworkError(): Flow<Throwable> {
        return syncService.getNetworkError()
    }

    fun clearNetworkError() {
        syncService.clearError()
    }
}
