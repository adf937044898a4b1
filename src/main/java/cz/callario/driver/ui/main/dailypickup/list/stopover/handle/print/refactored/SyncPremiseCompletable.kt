/*
 * Singleton CompletableSource; subscribing creates an EmptyAction and returns without calling any
 * method of the observer.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.CompletableObserver
import io.reactivex.CompletableSource

internal object SyncPremiseCompletable : CompletableSource {
    override fun subscribe(ems: CompletableObserver) {
        EmptyAction()
    }
}
