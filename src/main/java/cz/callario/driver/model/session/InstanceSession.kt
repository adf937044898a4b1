/*
 * Holds the app session in a state store that changes only through dispatched actions passed to
 * stateReducer. On Init, the middleware subscribes to configuration updates and turns each one
 * into an UpdateFromConfiguration action. initSession and destroySession set or clear the
 * session's dependency graph, which is built by extending the given graph with the system language
 * and the localized feature module. The observer in init starts SessionAndroidService for each
 * state that has a graph and stops it for each state that has none.
 */
package cz.callario.driver.model.session

import android.content.Context
import android.content.Intent

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.with

import cz.callario.driver.inject.injected.Injected
import cz.callario.driver.logger.domain.usecase.LogInfoUseCase
import cz.callario.driver.model.localization.Localizator
import cz.callario.driver.model.session.actions.UpdateFromConfiguration
import cz.callario.driver.model.session.actions.UpdateSession
import cz.callario.driver.model.session.model.Session

import io.reactivex.Completable
import io.reactivex.Observable

import org.telnebex.state.StateStore
import org.telnebex.state.StateStoreTransformer
import org.telnebex.state.model.Action
import org.telnebex.state.model.impl.Init

class InstanceSession : Injected() {

	private val context: Context by instance<Context>("application_context")
	private val config: SessionConfig by instance<SessionConfig>()
	private val locale: Localizator by instance<Localizator>()

	companion object {
		const val CONSTANT_LANGUAGE = "language"
	}

	// On app init, keeps the session updated from the observed configuration
	private val configTransformer: StateStoreTransformer<Action, Action> = StateStoreTransformer { stream, _ ->
		stream.ofType(Init::class.java).flatMap<Action> {
			logInfoUseCase.invoke("Init app session")
			// Because of flatMap, the configuration subscription stays open, so every later
			// configuration emission becomes another UpdateFromConfiguration action.
			config.observeConfiguration(true).map {
				logInfoUseCase.invoke("Update session from configuration")
				UpdateFromConfiguration(config = it)
			}
		}
	}

	/**
	 * It is declared before the init block, so its delegate already exists when init forces the
	 * lazy stateStore, whose middleware logs through it.
	 */
	internal val logInfoUseCase:LogInfoUseCase by instance<LogInfoUseCase>()

	/**
	 * It is lazy but first touched in init, so it is built during construction, starting from a
	 * default Session().
	 */
	private val stateStore: StateStore<Session> by lazy {
		StateStore.Builder(Session())
			.enableInputPasstrough()
			.withMiddleware(configTransformer)
			.withReducer(::stateReducer)
			.subscribeImmediately()
			.build()
	}

	init {
		// The decision rests on the graph alone: a non-null graph starts SessionAndroidService and
		// null stops it.
		stateStore.observe().subscribe({
			if (it.dependencyGraph != null) {
				context.startService(Intent(context, SessionAndroidService::class.java))
			} else {
				context.stopService(Intent(context, SessionAndroidService::class.java))
			}
		})
	}

	fun initSession(dependencyGraph: Kodein): Completable {
		return Completable.create {
			// The graph is built and dispatched only when the Completable is subscribed, not when
			// initSession is called.
			stateStore.dispatch(UpdateSession(buildSessionKodein(dependencyGraph)))
			it.onComplete()
		}
	}

	private fun buildSessionKodein(baseGraph: Kodein): Kodein {
		return Kodein {
			// extend keeps every base binding, and the language constant and the localized module
			// are added on top of them.
			extend(baseGraph)
			constant(CONSTANT_LANGUAGE).with(locale.systemLanguage)
			import(locale.getLocalizedFeatureModule())
		}
	}

	fun destroySession(): Completable {
		return Completable.create {
			// Dispatching a null graph makes the observer in init stop SessionAndroidService.
			stateStore.dispatch(UpdateSession(null))
			it.onComplete()
		}
	}

	fun stateChanges(): Observable<Session> {
		return stateStore.observe()
	}

	fun get(): Session {
		return stateStore.currentState
	}

	fun dependencyGraph(): Kodein? {
		return stateStore.currentState.dependencyGraph
	}

	/**
	 * Example: a state holding a graph plus UpdateFromConfiguration(config = null) yields
	 * initialized = true and certFile = null, and the graph stays as it was.
	 */
	internal fun stateReducer(previousState: Session, action: Action): Session {
		return when (action) {
			is UpdateFromConfiguration -> {
				// initialized becomes true on every configuration update; certFile is null when the
				// configuration is null.
				previousState.copy(
					initialized = true,
					certFile = action.config?.certFile
				)
			}
			is UpdateSession -> {
				previousState.copy(dependencyGraph = action.dependencyGraph)
			}
			else -> {
				// Actions other than these two, Init included, leave the state as it was.
				previousState
			}
		}
	}
}
