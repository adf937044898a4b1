/*
 * Handles an OnPrintClicked event along one of two paths, chosen by the premise country. A Slovak
 * premise goes to printSlovakiaDelegate and yields no actions. Any other premise first updates the
 * stopover, then fills a document list through PrintClickedCompletableSource, and finally emits
 * UpdatePrintableDocuments with that list.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.model.localization.Localizator
import cz.callario.driver.util.datamodel.isPremiseCountry

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

import timber.log.Timber

class PrintClickedMapper(
    private val allEvents: Observable<Action>,
    private val store: StateStore<*>,
    val transformer: PrintClickedTransformer
) : Function<OnPrintClicked, ObservableSource<out Action>> {

    override fun apply(t: OnPrintClicked): ObservableSource<out Action> {
        Timber.i("onPrintClicked")
        // A Slovak premise's documents go to the FiskalPro cash register, one per confirmed dialog.
        val presenter = transformer.presenter
        // The == true check sends a null premise down the general path.
        if (presenter.currentState.premise?.isPremiseCountry(Localizator.COUNTRY_SK) == true) {
            presenter.printSlovakiaDelegate.run {
                clearPrinted()
                // On this path printDebt and printWithoutHeader are not passed, so the delegate
                // never sees them.
                prepareDocuments(t.printBuyouts, t.printSellouts, t.printPackages, presenter.currentState)
                printNextDocument(presenter.remoteConfig.invoiceDueDateDays, presenter.currentState)
            }
            // The empty observable completes without emitting, so the state gets no
            // UpdatePrintableDocuments from this branch.
            return Observable.empty()
        }
        // This list is created empty and shared by reference with the completable source, which
        // fills it.
        val printabledocuments = mutableListOf<PrintableDocument>()
        // A missing stopover key becomes -1L. The UpdatePrintableDocuments action is built
        // immediately around the still-empty list, but andThen emits it only after the update and
        // the document building have completed, so it carries the filled list.
        return transformer.presenter.stopovers.update(
            transformer.presenter.currentState.stopover?.key ?: -1L,
            true
        ) { }.andThen(PrintClickedCompletableSource(printabledocuments, t, this)).andThen(
            Observable.just(
                UpdatePrintableDocuments(
                    printabledocuments
                )
            )
        )
    }
}
