package cz.callario.driver.ui.main.dailypickup.list.stopover.handle

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.core.ui.base.BaseViewModel
import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.datamodel.persisted.remote.Product
import cz.callario.driver.datamodel.persisted.remote.dailypickup.BookedPackage
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import cz.callario.driver.datamodel.persisted.remote.dailypickup.PackageInPremise
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import cz.callario.driver.logger.domain.usecase.LogWarningUseCase
import cz.callario.driver.model.data.db.Premises
import cz.callario.driver.model.data.db.Products
import cz.callario.driver.model.delivery.DeliverySession
import cz.callario.driver.model.sync.SyncService
import cz.callario.driver.model.sync.SyncSourceType
import cz.callario.driver.util.RandomKey
import cz.callario.driver.util.datamodel.recalculateDifference

import io.reactivex.disposables.Disposable

import kotlinx.coroutines.runBlocking

/**
 * View model of [HandleStopoverFragment]. For details See [BaseViewModel] documentation.
 */
class HandleStopoverViewModel : BaseViewModel() {
    private val premisesDB: Premises by injector.instance()
    private val productsDB: Products by injector.instance()
    internal val deliverySession: DeliverySession by injector.instance()
    private val syncService: SyncService by injector.instance()
    private val logWarningUseCase: LogWarningUseCase by injector.instance()

    /**
     * Stopover key, initialized from [HandleStopoverFragment].
     */
    var stopoverKey: Long = -1

    /** This value should be set when [Stopover.premise] is known. */
    private val premiseKey = MutableLiveData<Long>()

    /**
     * [LiveData] for notifying view about current state of sync.
     * Source of the [SyncService.State] is [SyncService].
     */
    val syncState = MutableLiveData<SyncService.State>()

    /** [LiveData] of current container [Products]. */
    val products = MutableLiveData<List<Product>>()

    /** Containers [Premise]. */
    val premise = MediatorLiveData<Premise>()

    /** [Delivery] of this stopover. */
    val delivery = MediatorLiveData<Delivery>()

    override fun initViewModel() {
        // The screen restarts behind each edit screen: the stop's open session keeps what was entered.
        if (deliverySession.stateStore.currentState.stopoverKey != stopoverKey) addObserverDisposable(initSessionObserver)
        addObserverDisposable(syncServiceObserver)
        addObserverDisposable(productsObserver)
        addObserverDisposable(premiseKeyObserver)
        // Order matters: premise must first follow premiseKey, then premise itself feeds
        // initPackages, so packages rebuild after every premise load.
        premise.addSource(premiseKey, onPremiseKeyChanged)

        // Init packages when premise changed, they have to be recalculated.
        premise.addSource(premise, initPackages)
        premise.addSource(products, onProductsChanged)
    }

    /**
     * A getter, so each access subscribes again; it is read only once, in initViewModel.
     */
    private val initSessionObserver: Disposable
        get() = deliverySession.init(stopoverKey).subscribe()

    private val syncServiceObserver: Disposable
        get() = syncService.observeState()
            .filter { it.source != SyncSourceType.LOCATION } // Drop all location sync.
            .map { syncState.postValue(it) }
            .subscribe()

    private val productsObserver: Disposable
        get() = productsDB.observeContainerProducts()
            .filter { it.inProgress == false }
            .map {
                if (!it.result.isValid) {
                    runBlocking { logWarningUseCase.invoke(LogWarningUseCase.Params("Containers products data is not valid.")) }
                    return@map
                }
                // Copied out of Realm so the list stays usable off the Realm thread and after the
                // Realm instance closes.
                products.value = it.realm.copyFromRealm(it.result) // It could be empty.
            }
            .subscribe()

    /**
     * This will cause, that packages will be initialized.
     */
    private val premiseKeyObserver: Disposable
        get() = deliverySession.observeLiveStopover()
            .map { premiseKey.value = it.result?.premise?.key ?: 0L }
            .subscribe()

    /**
     * Each key change disposes the previous subscription, subscribes anew and registers the
     * disposable, so it is released with the other observers.
     */
    private var premiseDisposable: Disposable? = null

    private val onPremiseKeyChanged = Observer<Long> { premiseKey ->
        premiseDisposable?.dispose()
        premisesDB
            .observeSingle(premiseKey)
            .filter { it.result != null }
            .map {
                // Copied out of Realm for the same reason; setting premise triggers initPackages
                // through the self source.
                premise.value = it.realm.copyFromRealm(it.result)
            }
            .subscribe()
            .also {
                premiseDisposable = it
                addObserverDisposable(it)
            }
    }

    /** The products may come after the premise: the packages are set up then. */
    private val onProductsChanged = Observer<List<Product>> { premise.value?.let(initPackages::onChanged) }

    /**
     * Creates a package for every container product that has none yet,
     * existing packages only get their values updated from the premise.
     */
    private val initPackages = Observer<Premise> {
        // All package changes happen inside one session update, so observers see the whole batch
        // at once rather than each product separately.
        deliverySession.update {
            // Captured once before the loop, so packages added during this pass do not stop
            // actualCount being seeded for the remaining products.
            val isEmpty = packagesInPremise.isEmpty()
            // When products are not loaded yet nothing is created here; the warning below records
            // that case instead of failing.
            products.value?.forEach { currentProduct ->
                val newContainer = premise.value?.premiseContainers?.find { it.product?.id == currentProduct.id }

                val containerInPremise = packagesInPremise.find { it.bookedPackage?.product?.id == currentProduct.id }
                    ?: PackageInPremise().apply {
                        actualCount = 0 // If package is new value should be zero
                        bookedPackage = BookedPackage().apply {
                            product = currentProduct
                            amount = newContainer?.count
                            key = RandomKey.next()
                        }
                    }

                // Runs for existing packages too, so the booked amount always follows the current
                // premise; it becomes null when the premise has no container for this product.
                containerInPremise.bookedPackage?.amount = newContainer?.count

                // If current packages was empty = locations was empty,
                // We could init actualCount value from premise containers
                if (isEmpty) containerInPremise.actualCount = newContainer?.count
                // The difference is recomputed after amount or actualCount changed above.
                containerInPremise.recalculateDifference()

                // Matching is by package key, so a package found in packagesInPremise is replaced
                // in place, while a freshly built one has no match and is appended with a new key.
                val index = packagesInPremise.indexOfFirst { containerInPremise.key == it.key }
                if (index != -1) {
                    packagesInPremise[index] = containerInPremise
                } else {
                    containerInPremise.key = RandomKey.next()
                    packagesInPremise.add(containerInPremise)
                }
            }

            val msg: String? = when {
                products.value == null -> "Products is null and packages cant be initialized."
                products.value?.isEmpty() == true -> "Products is empty (size 0) and packages cant be initialized."
                else -> null
            }

            msg?.also {
                runBlocking { logWarningUseCase(LogWarningUseCase.Params(it)) }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposed when the stop screen is gone, not when it stops; the stream does nothing until
        // subscribed.
        deliverySession.dispose().subscribe()
    }
}
