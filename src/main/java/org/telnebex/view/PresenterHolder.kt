package org.telnebex.view

import androidx.lifecycle.ViewModel
import org.telnebex.presenter.Presenter

/**
 * Keeps a view's presenter across the view's recreation; the presenter ends with its view's
 * final destruction.
 */
internal class PresenterHolder : ViewModel() {

    var presenter: Presenter<*>? = null

    override fun onCleared() {
        // AndroidX clears a ViewModel only when its owner ends for good, not on recreation, so the
        // presenter outlives configuration changes.
        presenter?.destroy()
    }
}
