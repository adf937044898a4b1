/*
 * Ties the presenter base to the current user session by drawing injection from the session's
 * dependency graph. If no session graph exists at creation, injection is skipped and
 * sessionNotAvailable is set, so the injector-backed fields stay unusable. onResume and onPause
 * are meant to be called as a pair. Between them, configuration updates are copied into
 * userConfiguration, which markMessageAsReaded reads for the user id.
 */
package cz.callario.driver.ui.base.telnebex.presenter

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.instance
import cz.callario.driver.globalDependencyGraph
import cz.callario.driver.core.annotation.NewArchImplemetation
import cz.callario.driver.datamodel.persisted.SessionConfiguration
import cz.callario.driver.model.session.InstanceSession
import cz.callario.driver.model.session.SessionConfig
import cz.callario.driver.notification.domain.MarkNotificationAsReadUseCase
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.flow.MutableStateFlow

abstract class BaseSessionPresenter<M> : BasePresenter<M>() {

    var sessionNotAvailable = false
    /**
     * Resolved at construction from the global graph, unlike the injector-backed fields below.
     */
    protected val session: InstanceSession = globalDependencyGraph().instance()
    private val sessionConfig: SessionConfig by injector.instance()
    private val markNotificationAsReadUseCase: MarkNotificationAsReadUseCase by injector.instance()

    var userConfigirationDisposable: Disposable? = null
    val userConfiguration = MutableStateFlow<SessionConfiguration?>(null)

    /**
     * Computed on each read so inject() sees the session graph at that moment; onPostCreated
     * checks for null first so this getter never throws there.
     */
    override val dependecyGraph: Kodein
        get() = session.dependencyGraph() ?: throw IllegalStateException("Session not initialized")

    // Without an initialized session, injection is skipped and the presenter is flagged instead.
    override fun onPostCreated() {
        if (session.dependencyGraph() != null) {
            super.onPostCreated()
        } else {
            sessionNotAvailable = true
        }
    }

    fun onResume() {
        // Each call replaces the stored disposable, so onPause must run between resumes to stop
        // the earlier subscription.
        userConfigirationDisposable = sessionConfig
                .observeConfiguration()
                .map {
                    // Used only for its side effect; the mapped Unit is discarded by subscribe().
                    userConfiguration.value = it
                }
                .subscribe()
    }

    fun onPause() {
        userConfigirationDisposable?.dispose()
    }

    @NewArchImplemetation
    suspend fun markMessageAsReaded() {
        // Falls back to -1 while no configuration has arrived, for example before the first
        // emission after onResume.
        val userId = userConfiguration.value?.userId ?: -1
        markNotificationAsReadUseCase(Unit)
        sessionConfig.markNotificationAsReaded(userId)
    }
}
