package cz.callario.driver.core.ui.base

import androidx.lifecycle.ViewModel
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.KodeinInjected
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.instance
import cz.callario.driver.globalDependencyGraph
import cz.callario.driver.model.session.InstanceSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Base class for VMs. By default we support surviving injection from dependency graph
 * and auto disposal of composite disposable.
 */
abstract class BaseViewModel : ViewModel(), KodeinInjected {

    override val injector: KodeinInjector = KodeinInjector()
    /**
     * Resolved from the global graph at construction; the session must be initialized before any
     * view model is created, or injection fails.
     */
    protected val session: InstanceSession = globalDependencyGraph().instance()
    protected val compositeDisposable = CompositeDisposable()

    init {
        // Runs during base construction, before subclass property initializers. Subclasses
        // overriding getDependecyGraph must not rely on their own fields.
        inject()
    }

    /**
     * Override this if needed to obtain Local or Session graph for given ViewModel.
     */
    protected open fun getDependecyGraph(): Kodein = session.dependencyGraph() ?: error("Session not initialized")

    private fun inject() {
        injector.inject(getDependecyGraph())
    }

    open fun initViewModel() {
        // Initialize view model and its subscriptions.
    }

    /**
     * Called whenever VM is being destroyed. Clears all disposables as well.
     */
    open fun onViewModelDestroy() {
        clearDisposables()
    }

    fun addObserverDisposable(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    fun clearDisposables() {
        // clear(), not dispose(): a restarted view adds its subscriptions again.
        compositeDisposable.clear()
    }
}
