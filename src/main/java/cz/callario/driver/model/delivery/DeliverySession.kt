/*
 * Keeps one delivery for one stopover in a state store while it is edited. init puts the stopover
 * key into state. The loader middleware then reads that key, zips the stopover with all products,
 * adds deals for agreed products and dispatches UpdateDelivery with the stopover's delivery. The
 * reducer holds only the key and the delivery, and dispose clears both. update and updateDelivery
 * change the delivery object in place and push it to the LiveData and the store, while
 * persistChanges writes it through Deliveries, so each of these needs init to have loaded a
 * delivery first.
 */
package cz.callario.driver.model.delivery

import androidx.lifecycle.MutableLiveData
import com.github.salomonbrys.kodein.instance
import cz.callario.driver.core.annotation.NewArchImplemetation
import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.datamodel.persisted.remote.Product
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import cz.callario.driver.inject.injected.SessionInjected
import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.data.db.Deliveries
import cz.callario.driver.model.data.db.Products
import cz.callario.driver.model.data.db.Stopovers
import cz.callario.driver.model.data.db.findStopoverByKey
import cz.callario.driver.model.data.model.QueryResult
import cz.callario.driver.model.data.model.SingleQueryResult
import cz.callario.driver.model.delivery.datamodel.DeliveryState
import cz.callario.driver.model.delivery.datamodel.Dispose
import cz.callario.driver.model.delivery.datamodel.InitWithStopover
import cz.callario.driver.model.delivery.datamodel.UpdateDelivery
import cz.callario.driver.util.RandomKey
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.zipWith
import org.telnebex.state.StateStore
import org.telnebex.state.StateStoreTransformer
import org.telnebex.state.model.Action

class DeliverySession : SessionInjected() {

    private val databaseManager by instance<DatabaseManager>()
    internal val stopovers by instance<Stopovers>()
    internal val products by instance<Products>()
    internal val deliveries by instance<Deliveries>()

    @NewArchImplemetation
    val delivery = MutableLiveData<Delivery>()

    /**
     * Reacts only to InitWithStopover and takes the key from current state rather than from the
     * action; with no key it emits UpdateDelivery(null) instead of an error.
     */
    private val deliveryLoader = StateStoreTransformer<Action, Action>
        { stream, _ -> stream.ofType(InitWithStopover::class.java)
            .flatMapSingle { stateStore.currentState.stopoverKey?.let {
                stopovers.get(it)
                    .zipWith(products.getAll())
                    .map { prepareAgreedDeals(it) }
                    .map(DeliverySessionDeliveryLoaderMapper)
            } ?: Single.just(UpdateDelivery(null)) }
        }

    internal val stateStore: StateStore<DeliveryState> = StateStore.Builder(DeliveryState())
        .withReducer(::reduceState)
        .withMiddleware(deliveryLoader)
        .enableInputPasstrough()
        .subscribeImmediately()
        .build()

    fun init(stopoverKey: Long): Completable = stateStore.dispatchAsync(InitWithStopover(stopoverKey))

    /**
     * Writes the delivery held in state over the stored one (Deliveries.updateDelivery); reads state
     * when subscribed and fails with IllegalStateException before init or after dispose.
     */
    fun persistChanges(): Completable = Single.just(stateStore.currentState)
        .flatMapCompletable { deliveries.updateDelivery(it.delivery ?: throw IllegalStateException("Delivery not initialized")) }

    /**
     * Clears both the key and the delivery in reduceState, so edits, persisting and stopover
     * lookups fail until init runs again.
     */
    fun dispose(): Completable = stateStore.dispatchAsync(Dispose())

    fun observe() = stateStore.observe()

    @NewArchImplemetation
    fun update(updateFunc: Delivery.() -> Unit) {
        // Edits the delivery held in state in place, then posts it to the LiveData and the state's
        // observers; throws before init or after dispose.
        stateStore.currentState.delivery?.apply(updateFunc)?.let { delivery.postValue(it); stateStore.dispatch(UpdateDelivery(it)) }
            ?: throw IllegalStateException("Delivery not initialized")
    }

    /**
     * The state is captured when this method is called, but the edit runs only on subscription; a
     * missing delivery reaches the subscriber as onError, because Completable.create passes the
     * thrown exception on.
     */
    fun updateDelivery(updateFunc: Delivery.() -> Unit) = Single.just(stateStore.currentState)
        .flatMapCompletable { Completable.create { emitter ->
            it.delivery?.apply(updateFunc)?.let { delivery.postValue(it); stateStore.dispatch(UpdateDelivery(it)) }
                ?.let { emitter.onComplete() }
                ?: throw IllegalStateException("Delivery not initialized")
        } }


    /**
     * Throws at once if no key is set, before any observable is returned.
     */
    fun observeLiveStopover(): Observable<SingleQueryResult<Stopover>> =
        stateStore.run { stopovers.observeSingle(currentState.stopoverKey ?: error("Delivery not initialized")) }

    @NewArchImplemetation
    fun getStopoverPremise(): Premise? {
        // Blocks the calling thread until the realm instance is emitted.
        val realm = databaseManager.realmInstancePublic().blockingFirst()
        val stopover = stateStore.run { realm.findStopoverByKey(currentState.stopoverKey ?: error("Delivery not initialized")) }
        return stopover?.premise
    }

    /**
     * Dispose resets both fields, and any action not listed leaves the state unchanged.
     */
    private fun reduceState(state: DeliveryState, action: Any): DeliveryState = when (action) {
        is InitWithStopover -> state.copy(stopoverKey = action.stopoverKey)
        is UpdateDelivery -> state.copy(delivery = action.delivery)
        is Dispose -> state.copy(delivery = null, stopoverKey = null)
        else -> state
    }

    // Adds a deal for every agreed product that the delivery doesn't contain yet
    private fun prepareAgreedDeals(pair: Pair<Stopover, QueryResult<Product>>) = pair.run {
        // Copies the query results out of Realm into plain objects, and the new deals reference
        // these copies.
        val products = second.realm.copyFromRealm(second.result)
        // Returns the stopover itself, with its delivery changed in place; a stopover without a
        // delivery passes through untouched.
        first.also {
            first.delivery?.let { delivery ->
                first.agreedDeals.forEach processDeal@{
                    // An agreed deal whose commodityId matches no product is skipped.
                    val product = products.firstOrNull { p -> p.id == it.commodityId } ?: return@processDeal
                    // Direction 2 adds to sells and direction 1 adds to buyout; any other
                    // direction adds nothing.
                    when (product.direction) {
                        // Price and amount are stored as their string forms. The deal is added
                        // only if no sell already has the same product id, so an agreed product
                        // already in sells is not added twice.
                        2 -> Deal().apply {
                            id = RandomKey.next()
                            this.product = product
                            priceField = it.price.toString()
                            amountField = it.amount.toString()
                        }.let { existDeal ->
                            delivery.sells.firstOrNull { it.product?.id == existDeal.product?.id }
                            ?: delivery.sells.add(existDeal)
                        }
                        // Same as the sells branch, checked against and added to buyout.
                        1 -> Deal().apply {
                            id = RandomKey.next()
                            this.product = product
                            priceField = it.price.toString()
                            amountField = it.amount.toString()
                        }.let { existDeal ->
                            delivery.buyout.firstOrNull { it.product?.id == existDeal.product?.id }
                            ?: delivery.buyout.add(existDeal)
                        }
                    }
                }
            }
        }
    }
}
