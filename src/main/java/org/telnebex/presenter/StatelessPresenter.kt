package org.telnebex.presenter

/**
 * Presenter without a state of its own.
 */
abstract class StatelessPresenter : Presenter<Unit>() {

    /**
     * Unit is non-null, so the store's state cast and the typed-store checks accept it.
     */
    override val initialState = Unit
}
