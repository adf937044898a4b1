/*
 * Four Rx subscriptions and one LiveData source start in initViewModel and push values into the
 * public LiveData fields. The delivery field has two feeds, the session's observable stream and,
 * through the mediator, the session's LiveData, so the last value posted by either wins. The
 * premise follows the live stopover's premise key and switches its database query whenever that
 * key changes, while the two product lists are refreshed from their own database queries.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.core.ui.base.BaseViewModel
import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.datamodel.persisted.remote.Product
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import cz.callario.driver.model.data.db.Premises
import cz.callario.driver.model.data.db.Products
import cz.callario.driver.model.delivery.DeliverySession
import cz.callario.driver.model.features.remoteconfig.RemoteConfigManager
import cz.callario.driver.model.net.model.dispecer_v1.DispecerRemoteConfig

import io.reactivex.disposables.Disposable

/**
 * View model of [PackagesFragment]: the stopover's premise, the buyout and container products and
 * the delivery of the [DeliverySession] the handling screen has opened.
 */
class PackagesViewModel : BaseViewModel() {
    private val premisesDB: Premises by injector.instance()
    private val productsDB: Products by injector.instance()
    private val deliverySession: DeliverySession by injector.instance()
    private val remoteConfigManager: RemoteConfigManager by injector.instance()

    val premise = MutableLiveData<Premise?>()
    val buyouts = MutableLiveData<List<Product>?>()
    val containersProducts = MutableLiveData<List<Product>>()
    val delivery = MediatorLiveData<Delivery?>()

    val remoteConfigData: DispecerRemoteConfig
        get() = remoteConfigManager.data

    override fun initViewModel() {
        // Each subscription property is a getter that subscribes anew on every read, so each is
        // read exactly once here and its disposable handed over.
        addObserverDisposable(deliveryObserver)
        addObserverDisposable(premiseObserver)
        addObserverDisposable(buyoutsObserver)
        addObserverDisposable(containersObserver)
        // The session edits its delivery in place and posts it only to its LiveData.
        delivery.addSource(deliverySession.delivery, onDeliveryUpdated)
    }

    private val onDeliveryUpdated = Observer<Delivery> { delivery.value = it }

    /**
     * A getter, not a stored value: every read starts another subscription.
     */
    private val deliveryObserver: Disposable
        get() = deliverySession.observe()
            .map { delivery.value = it.delivery }
            .subscribe()

    private val premiseObserver: Disposable
        get() = deliverySession.observeLiveStopover()
            .map { it.result?.premise?.key ?: 0L }
            .distinctUntilChanged()
            .switchMap { premisesDB.observeSingle(it) }
            .filter { !it.inProgress }
            .map { premise.value = it.result?.let { result -> it.realm.copyFromRealm(result) } }
            .subscribe()

    private val buyoutsObserver: Disposable
        get() = productsDB.observeBuyouts()
            .filter { !it.inProgress }
            .map { buyouts.value = it.realm.copyFromRealm(it.result) }
            .subscribe()

    private val containersObserver: Disposable
        get() = productsDB.observeContainerProducts()
            .filter { !it.inProgress }
            .map { containersProducts.value = it.realm.copyFromRealm(it.result) }
            .subscribe()
}
