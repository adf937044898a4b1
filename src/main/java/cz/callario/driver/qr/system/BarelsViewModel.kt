/*
 * Holds the state of a barrel-scan screen. It mirrors the current delivery, one product and the
 * session configuration into LiveData fields, and writes edited lists of full and empty barrels
 * back into the delivery session. initViewModel starts three subscriptions that push each emission
 * into the matching LiveData. productId must be set before initViewModel runs, because the product
 * subscription reads it only once, when it is created.
 */
package cz.callario.driver.qr.system

import androidx.lifecycle.MutableLiveData
import com.github.salomonbrys.kodein.instance
import cz.callario.driver.core.ui.base.BaseViewModel
import cz.callario.driver.datamodel.persisted.SessionConfiguration
import cz.callario.driver.datamodel.persisted.remote.Product
import cz.callario.driver.datamodel.persisted.remote.dailypickup.BarelScan
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import cz.callario.driver.model.data.db.Products
import cz.callario.driver.model.delivery.DeliverySession
import cz.callario.driver.model.session.SessionConfig
import cz.callario.driver.util.clearOnlyNotSold
import cz.callario.driver.util.datamodel.recalculatePackagesInPremiseFor50lBarels
import io.reactivex.disposables.Disposable

class BarelsViewModel: BaseViewModel() {

    private val deliverySession by instance<DeliverySession>()
    private val products by instance<Products>()
    private val sessionConfig by instance<SessionConfig>()

    val product = MutableLiveData<Product>()
    val delivery = MutableLiveData<Delivery>()
    val sessionConfiguration = MutableLiveData<SessionConfiguration>()

    /**
     * Stays -1 until a caller assigns it, and only its value at initViewModel time reaches the
     * product subscription.
     */
    var productId: Long = -1L


    override fun initViewModel() {
        addObserverDisposable(getDeliveryObserver())
        addObserverDisposable(getProductObserver())
        addObserverDisposable(getSessionConfigObserver())
    }

    /**
     * Rebuilds both scan lists inside one session update. A null entry becomes a fresh
     * BarelScan.createWithKey(), so each list ends with one entry per input element.
     */
    fun saveBarcodes(listOfFullBarels: List<BarelScan?>, listOfEmptyBarels: List<BarelScan?>) {
        deliverySession.update {
            // The full list is only partly cleared by clearOnlyNotSold, while the empty list is
            // emptied completely. Entries that the helper keeps stay in the full list, and the new
            // scans are appended after them.
            qrScanFull.clearOnlyNotSold()
            qrScanEmpty.clear()

            listOfFullBarels.forEach { barel ->
                qrScanFull.add(barel ?: BarelScan.createWithKey())
            }

            listOfEmptyBarels.forEach { barel ->
                qrScanEmpty.add(barel ?: BarelScan.createWithKey())
            }

            // Runs after both lists are rebuilt, within the same update, so the recalculation sees
            // the final lists.
            recalculatePackagesInPremiseFor50lBarels()
        }
    }

    private fun getDeliveryObserver(): Disposable {
        // map is used only for its side effect of assigning the LiveData, and the Unit it emits is
        // discarded. Assigning value directly is allowed by LiveData only on the main thread.
        return deliverySession.observe()
            .map { delivery.value = it.delivery }
            .subscribe()
    }

    private fun getProductObserver(): Disposable {
        return products.observeSingle(productId)
            .map { product.value = it.result }
            .subscribe()
    }

    private fun getSessionConfigObserver(): Disposable {
        return sessionConfig.observeConfiguration()
            .map { sessionConfiguration.value = it }
            .subscribe()
    }
}
