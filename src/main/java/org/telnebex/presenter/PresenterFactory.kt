package org.telnebex.presenter

/**
 * Creates the presenter of a view; the view resolves it through dependency injection.
 */
abstract class PresenterFactory<out P> {

    /**
     * Called only when no holder already keeps a presenter; ViewHelper then calls onPostCreated
     * once on the result.
     */
    abstract fun newInstance(): P
}
