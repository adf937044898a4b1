/*
 * Supplies a barrel-scan edit screen with the current delivery, one product and the session
 * configuration, and writes edited scans back. initViewModel subscribes to three reactive streams
 * and copies each emission into LiveData. The product and delivery LiveData are merged into one
 * Pair, so either half stays null until its stream has emitted. saveBarcodes replaces one of the
 * delivery's two scan lists inside a session update and then recalculates packages.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.editbarels

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.config.ProductsConfig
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

class EditBarelsViewModel : BaseViewModel() {

    private val products by instance<Products>()
    private val deliverySession by instance<DeliverySession>()
    private val sessionConfig by instance<SessionConfig>()

    private val product = MutableLiveData<Product>()
    private val delivery = MutableLiveData<Delivery>()

    val deliveryAndProduct = MediatorLiveData<Pair<Delivery?, Product?>>()
    val sessionConfiguration = MutableLiveData<SessionConfiguration>()

    /**
     * Keeps the last known delivery and swaps only the product half, so the pair follows whichever
     * source fired most recently.
     */
    private val onProductChanged = Observer<Product> {
        deliveryAndProduct.value = Pair(deliveryAndProduct.value?.first, it)
    }

    private val onDeliveryChanged = Observer<Delivery> {
        deliveryAndProduct.value = Pair(it, deliveryAndProduct.value?.second)
    }

    override fun initViewModel() {
        addObserverDisposable(getProductObserver())
        addObserverDisposable(getDeliveryObserver())
        addObserverDisposable(getSessionConfigObserver())

        deliveryAndProduct.addSource(product, onProductChanged)
        deliveryAndProduct.addSource(delivery, onDeliveryChanged)
    }

/**
 * A barcodesType of 1 edits the full-barrel scans and 2 the empty ones; any other value changes
 * neither list but still recalculates. Null entries are replaced by BarelScan.createWithKey().
 */
fun saveBarcodes(barcodesType: Int, listOfBarelsScans: List<BarelScan?>) {
    deliverySession.update {
        when (barcodesType) {
            1 -> {
                // Unlike the empty list, the full list goes through clearOnlyNotSold instead of
                // clear.
                this.qrScanFull.clearOnlyNotSold()
                listOfBarelsScans.forEach { scan -> this.qrScanFull.add(scan ?: BarelScan.createWithKey()) }
            }
            2 -> {
                this.qrScanEmpty.clear()
                listOfBarelsScans.forEach { scan -> this.qrScanEmpty.add(scan ?: BarelScan.createWithKey()) }
            }
        }
        this.recalculatePackagesInPremiseFor50lBarels()
    }
}

    /**
     * Takes the id from the second element of the first pair in ProductsConfig.bindedProducts;
     * first() throws if that collection is empty.
     */
    private fun getProductObserver(): Disposable = products.observeSingle(ProductsConfig.bindedProducts.first().second.toLong())
            .map { product.value = it.result }
            .subscribe()

    private fun getDeliveryObserver(): Disposable = deliverySession.observe()
            .map { delivery.value = it.delivery }
            .subscribe()

    private fun getSessionConfigObserver(): Disposable = sessionConfig.observeConfiguration()
            .map { sessionConfiguration.value = it }
            .subscribe()
}
