/*
 * Keeps the state for scanning barrel QR codes by mirroring the current delivery, the live
 * stopover's premise key, the session configuration and one product into LiveData fields.
 * initViewModel starts four RxJava subscriptions, one per source, and hands each Disposable to the
 * base class. The SOLD check reads the last delivery pushed by these subscriptions. QR comparison
 * is passed to a suspending use case.
 */
package cz.callario.driver.qr.system

import androidx.lifecycle.MutableLiveData
import com.github.salomonbrys.kodein.instance
import cz.callario.driver.core.ui.base.BaseViewModel
import cz.callario.driver.datamodel.persisted.SessionConfiguration
import cz.callario.driver.datamodel.persisted.remote.Product
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import cz.callario.driver.model.data.db.Products
import cz.callario.driver.model.delivery.DeliverySession
import cz.callario.driver.model.session.SessionConfig
import cz.callario.driver.qr.domain.usecase.CompareQRCodeUseCase
import io.reactivex.disposables.Disposable

class BarelsScansViewModel : BaseViewModel() {

    /**
     * Holds at most one pending scan, and each createTemporaryBarelScan call replaces it.
     */
    var temporaryBarelScan: TemporaryBarelScan? = null
        private set
    private val deliverySession: DeliverySession by injector.instance()
    private val sessionConfig: SessionConfig by injector.instance()
    private val productsDB : Products by injector.instance()
    private val compareQRCodeUseCase : CompareQRCodeUseCase by injector.instance()

    val delivery = MutableLiveData<Delivery>()
    val sessionConfiguration = MutableLiveData<SessionConfiguration>()
    val product = MutableLiveData<Product>()
    val premiseKey = MutableLiveData<Long>()
    /**
     * Read only once, when initViewModel subscribes the product observer, so it must be set before
     * that call.
     */
    var productId : Long = -1

    override fun initViewModel() {
        addObserverDisposable(getDeliveryObsever())
        addObserverDisposable(getDeliverySessionObserver())
        addObserverDisposable(getSessionConfigObserver())
        addObserverDisposable(getProductObserver())
    }

    fun createTemporaryBarelScan(qrCode: String, barelScanType: Int, dialogTag: String?, isManualEdit: Boolean) {
        temporaryBarelScan = TemporaryBarelScan(qrCode, barelScanType, dialogTag, isManualEdit)
    }

    fun checkIfIsInSold(qrCode: String?): Boolean {
        if(qrCode == null) return false

        // Returns false while no delivery has arrived yet or it has no qrScanFull list. A match
        // needs both status "SOLD" and an exactly equal QR code.
        val result = delivery.value?.qrScanFull?.find { qrScan -> qrScan.status == "SOLD" && qrScan.qrCode == qrCode }
        return result != null
    }

    /**
     * Packs the premise key and code into Params and suspends until the use case returns its
     * Result.
     */
    suspend fun compareQRCode(premiseKey: Long, qrCode: String) : CompareQRCodeUseCase.Result {

        val params = CompareQRCodeUseCase.Params(premiseKey, qrCode);
        return compareQRCodeUseCase.invoke(params)
    }

    private fun getDeliveryObsever() : Disposable {
        return deliverySession.observe().map {
           delivery.value = it.delivery;
        }.subscribe()
    }

    private fun getDeliverySessionObserver() : Disposable {
        return deliverySession.observeLiveStopover().map { model ->
            val stopover = model.result;
            // Posts null when the stopover result or its premise is missing.
            premiseKey.value = stopover?.premise?.key;
        }.subscribe()
    }

    private fun getSessionConfigObserver(): Disposable {
        return sessionConfig.observeConfiguration().map {
            sessionConfiguration.value = it
        }.subscribe()
    }

    private fun getProductObserver() : Disposable {
        // Uses the productId value from the moment of subscribing. For example, with the default
        // -1, this observes the product keyed -1.
        return  productsDB.observeSingle(productId).map {
            product.value = it.result
        }.subscribe()
    }

    data class TemporaryBarelScan(val qrCode: String, val barelScanType: Int, val dialogTag: String?, val isManualEdit: Boolean)
}
