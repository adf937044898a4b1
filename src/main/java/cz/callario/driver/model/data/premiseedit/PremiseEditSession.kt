package cz.callario.driver.model.data.premiseedit

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.inject.injected.SessionInjected
import cz.callario.driver.model.data.db.Premises

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import org.telnebex.state.StateStore

/**
 * This model is responsible for in-memory caching of currently edited premise.
 * Expects manual persisting through [persistChanges].
 */
class PremiseEditSession : SessionInjected() {

    private val premises: Premises by instance()

    internal val stateStore: StateStore<PremiseEditState> = StateStore.Builder<PremiseEditState>(PremiseEditState())
            .enableInputPasstrough()
            .withReducer(this::reduce)
            .subscribeImmediately()
            .build()

    /**
     * Only Init and Destroy produce a new state; NotifyOfChange and any other action return the
     * same state, which still reaches observers as an emission.
     */
    private fun reduce(state: PremiseEditState, action: Any): PremiseEditState {
        var newState = state
        if (action is Init) {
            newState = state.copy(editing = true,
                    snapshot = action.snapshot,
                    snapshotLoaded = true)
        } else if (action is Destroy) {
            newState = state.copy(editing = false,
                    snapshot = null,
                    snapshotLoaded = false)
        }
        return newState
    }

    /**
     * Initialize edit session for existing premise with specified ID.
     */
    fun startEditing(premiseKey: Long): Completable {
        // The not-active check runs on subscription, so two startEditing calls subscribed before
        // either Init is dispatched can both pass it.
        return initializeIfNot()
                .andThen(checkSessionNotActive())
                .andThen(Single.just(premiseKey)
                        .flatMapCompletable { mKey ->
                            premises.createSingleSnapshot(mKey)
                                    .flatMapCompletable { snapshot -> stateStore.dispatchAsync(Init(snapshot)) } })
    }

    /**
     * Initialize edit session for new premise
     */
    fun startEditingNewPremise(): Completable {
        return initializeIfNot()
                .andThen(checkSessionNotActive())
                .andThen(Single.just(Unit)
                        .flatMapCompletable {
                            premises.createNewPremiseSnapshot()
                                    .flatMapCompletable { snapshot -> stateStore.dispatchAsync(Init(snapshot)) } })
    }

    /**
     * Invokes [editor] to perform changes and dispatches [NotifyOfChange] action automatically to mark state as changed.
     * Throws error when [startEditing] or [startEditingNewPremise] wasn't called first
     */
    fun applyEdit(editor: (Premise) -> Unit): Completable {
        // currentState is read when subscribed, not when applyEdit is called, so a session
        // started between those two moments is seen.
        return checkSessionActive()
                .andThen(Single.fromCallable { stateStore.currentState }
                        .flatMapCompletable { state ->
                            Completable.create { emitter ->
                                val snapshot = state.snapshot ?: throw IllegalStateException("Snapshot not initialized")
                                // The snapshot is mutated in place; the state object is not
                                // replaced, so NotifyOfChange is what tells observers a change
                                // happened.
                                editor.invoke(snapshot)
                                emitter.onComplete()
                            }
                                    .andThen(stateStore.dispatchAsync(NotifyOfChange()))
                        })
    }

    /**
     * Persist current cached changes to local storage.
     * Session is ended after successful save.
     */
    fun persistChanges(): Single<Long> {
        // Precondition and state read happen at subscription, in order; the snapshot is saved
        // as-is, and the session ends only after savePremise succeeds, so a failed save leaves the
        // session active for retry.
        return checkSessionActive()
                .andThen(Single.just(stateStore.currentState))
                .flatMap { state ->
                    premises.savePremise(state.snapshot ?: throw IllegalStateException("Snapshot not initialized"))
                }
                .doAfterSuccess { stateStore.dispatch(Destroy()) }
    }

    /**
     * Cancel session and throw away changes.
     * Throws error when [startEditing] or [startEditingNewPremise] wasn't called first
     * @param skipSessionCheck when true ignore check if session is active
     */
    fun cancel(skipSessionCheck: Boolean = false): Completable {
        return if (skipSessionCheck) {
            // Destroy on an inactive session is harmless: the reducer resets to the same values.
            stateStore.dispatchAsync(Destroy())
        } else {
            // Fails with IllegalStateException when no session is active, before anything is
            // dispatched.
            checkSessionActive().andThen(stateStore.dispatchAsync(Destroy()))
        }
    }

    /**
     * Listen for immediate state changes.
     * @see StateStore.observe
     */
    fun stateChanges(): Observable<PremiseEditState> {
        return stateStore.observe()
    }

    private fun initializeIfNot(): Completable {
        // Always completes immediately; it performs no work.
        return Completable.create { it.onComplete() }
    }

    /**
     * Errors if editing is already true, so a new session requires cancel or persistChanges first.
     */
    private fun checkSessionNotActive(): Completable {
        return Completable.create { emitter ->
            if (stateStore.currentState.editing) {
                throw IllegalStateException("Cannot initialize editing session, already initialized")
            }
            emitter.onComplete()
        }
    }

    private fun checkSessionActive(): Completable {
        return Completable.create { emitter ->
            if (!stateStore.currentState.editing) {
                throw IllegalStateException("Session not active")
            }
            emitter.onComplete()
        }
    }
}
