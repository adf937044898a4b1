/*
 * Opens an encrypted Realm database and hands out instances to callers, both as reactive streams
 * and as direct calls on the current thread. On construction it fetches the encryption key, builds
 * a configuration at schema version 12 with a step-by-step migration, probes the file once, and
 * then completes a cached Completable that every reactive entry point waits on. Reactive instances
 * stay open until their subscriber disposes or until clear emits on a shared subject that closes
 * them all before the file is deleted. The query helpers wrap async Realm results and their change
 * listeners into Observables of result wrappers.
 */
package cz.callario.driver.model.data

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.core.annotation.NewArchImplemetation
import cz.callario.driver.inject.injected.Injected
import cz.callario.driver.model.data.model.QueryResult
import cz.callario.driver.model.data.model.SingleQueryResult
import cz.callario.driver.model.security.SecureEncryptionKeysStore

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import io.realm.DynamicRealm
import io.realm.FieldAttribute
import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmConfiguration
import io.realm.RealmMigration
import io.realm.RealmObject
import io.realm.RealmObjectChangeListener
import io.realm.RealmQuery
import io.realm.RealmResults
import io.realm.Sort
import io.realm.exceptions.RealmFileException
import io.realm.exceptions.RealmMigrationNeededException

import timber.log.Timber

class DatabaseManager() : Injected() {

    /**
     * Null until initAsync's key lookup succeeds, and getConfiguration throws
     * IllegalStateException while it is null. Only the reactive paths wait for it, so the direct
     * methods must be called only after waitForInit has completed.
     */
    private var realmConfig: RealmConfiguration? = null
    /**
     * Must be one above the last migration step. For example, a file at version 9 runs steps 9, 10
     * and 11 and ends at 12.
     */
    private val SCHEMA_VERSION: Long = 12
    private val secureKeyStore: SecureEncryptionKeysStore by instance()
    /**
     * Each emission closes every Realm opened through realmInstance and completes its stream.
     * clear uses it so the file can be deleted.
     */
    private val openRealmClosingSubject = PublishSubject.create<Unit>()
    /**
     * cache() replays the single outcome to every later subscriber, so waiting after init has
     * finished returns at once. observeOn delivers that outcome on the main thread.
     */
    private val pendingInitializationCompletable: Completable
    private var initCompletedListener: (() -> Unit)? = null
    private var initFailedListener: ((Throwable) -> Unit)? = null

    init {
        // The emitter is not driven here but stored in the two listener fields for initAsync to
        // call. Because cache() subscribes upstream only for its first subscriber, this block runs
        // exactly once.
        pendingInitializationCompletable = Completable.create { subscriber ->
            initCompletedListener = {
                Timber.v("pendingInitializationCompletable - onComplete")
                subscriber.onComplete()
            }
            initFailedListener = { error ->
                subscriber.onError(error)
            }
        }.observeOn(AndroidSchedulers.mainThread()).cache()

        // subscription intentionally not disposed
        pendingInitializationCompletable.subscribe({ }, { Timber.e(it) })

        // Must run after the eager subscription above, which is what runs the create block and
        // sets both listeners. Otherwise a result arriving while they are still null would be
        // dropped, and waitForInit would never finish.
        initAsync()
    }

    /**
     * Each block upgrades by one version and then increments, so the blocks chain and an old file
     * runs every later step in one pass. For example, oldVersion 3 runs the blocks for 3 through
     * 11. An oldVersion matching no block changes nothing, and a class missing from the file is
     * skipped through the safe call on schema.get.
     */
    private val migration: RealmMigration = RealmMigration { realm: DynamicRealm, oldVersion: Long, newVersion: Long ->
        val schema = realm.schema
        var version = oldVersion
        Timber.i("Migrate local DB from version $oldVersion to version $newVersion")
        // renameField keeps stored values under the new name, while added fields take Realm's
        // default value for existing rows.
        if (version == 1L) {
            // schema migration
            schema.get("BarelScan")?.run {
                this.renameField("barcodeText", "qrCode")
                this.addField("description", String::class.java)
                this.addField("status", String::class.java)
                this.addField("isManualEdit", Boolean::class.java)
            }

            schema.get("Delivery")?.run {
                this.addField("qrStatus", String::class.java)
                this.renameField("incomingScans", "qrScanFull")
                this.renameField("outgoingScans", "qrScanEmpty")
            }

            // migrate to version 2
            version++
        }

        if (version == 2L) {
            schema.get("Supplier")?.run {
                this.addField("carrierCompanyNo", String::class.java)
                this.addField("receiverCompanyNo", String::class.java)
                this.addField("receiverEupNo", String::class.java)
            }
            Timber.i("migrate for version 2")

            // migrate to version 3
            version++
        }

        if (version == 3L) {
            schema.get("Premise")?.run {
                this.addField("photo", String::class.java)
            }

            schema.get("SessionConfiguration")?.run {
                this.addField("notificationForCourier", String::class.java)
            }
            Timber.i("migrate for version 3")
            // migrate to version 4
            version++
        }

        if (version == 4L) {
            schema.get("Delivery")?.run {
                this.addField("driversSignature", ByteArray::class.java)
                this.addField("customersBuyoutSignature", ByteArray::class.java)
                this.addField("customersSelloutSignature", ByteArray::class.java)
                this.addField("customersPackagesSignature", ByteArray::class.java)
                this.addField("buyoutDocumentFile", String::class.java)
                this.addField("selloutDocumentFile", String::class.java)
                this.addField("packagesDocumentFile", String::class.java)
            }

            schema.get("SessionConfiguration")?.run {
                this.addField("allowSignatureChange", Boolean::class.java)
                this.addField("driverSignature", String::class.java)
            }

            schema.get("Premise")?.run {
                this.addField("sourceId", Long::class.java)
            }
            Timber.i("migrate for version 4")
            // migrate to version 5
            version++
        }

        if (version == 5L) {
            schema.get("Premise")?.run {
                this.addField("buyoutMethod", Int::class.java)
                this.addField("selloutMethod", Int::class.java)
            }
            Timber.i("migrate for version 5")
            // migrate to version 6
            version++
        }

        if (version == 6L) {
            schema.get("SessionConfiguration")?.run {
                this.addField("courierSupplierId", Int::class.java)
            }
            Timber.i("migrate for version 6")
            // migrate to version 7
            version++
        }

        if (version == 7L) {
            // Any exception from adding this field is swallowed, so the version still advances
            // even when the field was not added.
            try {
                schema.get("Premise")?.run {
                    this.addField("useDigitalDocuments", Boolean::class.java)
                }
            } catch (e: Exception) {
            }
            Timber.i("migrate for version 7")
            // migrate to version 8
            version++
        }

        if (version == 8L) {
            schema.get("Delivery")?.run {
                this.addField("customersBuyoutSignatoryName", String::class.java)
                this.addField("customersSelloutSignatoryName", String::class.java)
                this.addField("customersPackagesSignatoryName", String::class.java)
            }
            Timber.i("migrate for version 8")
            // migrate to version 9
            version++
        }

        if (version == 9L) {
            // premise contact signer list
            val premiseContactSignerSchema = schema.create("PremiseContactSigner")
            premiseContactSignerSchema.addField("id", String::class.java, FieldAttribute.PRIMARY_KEY)
            premiseContactSignerSchema.addField("firstName", String::class.java)
            premiseContactSignerSchema.addField("lastName", String::class.java)

            schema.get("Premise")?.run {
                this.addRealmListField("contactSignerList", premiseContactSignerSchema)
            }
            Timber.i("migrate for version 9")
            // migrate to version 10
            version++
        }

        if (version == 10L) {
            // stopover agreed deals list
            val agreedDealSchema = schema.create("AgreedDeal")
            agreedDealSchema.addField("key", String::class.java, FieldAttribute.PRIMARY_KEY)
            agreedDealSchema.addField("commodityId", Long::class.java)
            agreedDealSchema.addField("price", Double::class.java)
            agreedDealSchema.addField("amount", Int::class.java)
            agreedDealSchema.addField("collectionId", Long::class.java)
            agreedDealSchema.addField("premiseId", Long::class.java)

            schema.get("Stopover")?.run {
                this.addRealmListField("agreedDeals", agreedDealSchema)
            }
            Timber.i("migrate for version 10")
            // migrate to version 11
            version++
        }

        // No increment here because no later block follows. The final version, 12, comes from the
        // configuration.
        if (version == 11L) {
            schema.get("SessionConfiguration")?.run {
                this.addField("courierPersonName", String::class.java)
                this.addField("courierSpz", String::class.java)
            }

            schema.get("Premise")?.run {
                this.addField("canEditBuyoutPrice", Boolean::class.java)
                this.addField("canEditSelloutPrice", Boolean::class.java)
            }
            Timber.i("migrate for version 11")
        }

        Timber.i("Migrate local DB complete")
    }

    private fun initAsync() {
        // The key arrives asynchronously, and all of the configuration and probing happens in its
        // success callback.
        secureKeyStore.getEncryptionKey()
            .doOnSuccess {
                val builder = RealmConfiguration
                    .Builder()
                    .encryptionKey(it)
                    .schemaVersion(SCHEMA_VERSION)
                    .migration(migration)


                realmConfig = builder.build()
                Timber.i("Realm built - schema version -> ${realmConfig?.schemaVersion}")

                // Opening and closing once runs any pending migration now instead of at the first
                // query. A RealmFileException deletes the file so the next open starts empty,
                // while a RealmMigrationNeededException is only logged and init still completes.
                try {
                    //check if it is valid
                    Realm.getInstance(realmConfig).close()
                } catch (e: RealmFileException) {
                    Realm.deleteRealm(realmConfig)
                } catch (e: RealmMigrationNeededException) {
                    Timber.e(e)
                }

                Timber.v("realm instance tested - ${initCompletedListener.toString()}")
                // This is the only place that completes waitForInit. If the key lookup fails, this
                // never runs and waitForInit, clear and realmInstance get the error instead.
                initCompletedListener?.invoke()
                Timber.v("realm initialized")
            }.subscribe({ }, {
                // An exception thrown inside doOnSuccess, such as an unexpected error during the
                // probe, also arrives here and fails waitForInit.
                Timber.e(it)
                initFailedListener?.invoke(it)
            })
    }

    fun getConfiguration(): RealmConfiguration = checkNotNull(realmConfig)

    fun waitForInit() = pendingInitializationCompletable

    /**
     * Streaming instances are closed before deletion because Realm refuses to delete a file that
     * still has open instances. Instances from the direct methods are closed at the end of their
     * own calls.
     */
    fun clear(): Completable {
        return waitForInit().andThen(Completable.create { subscriber ->
            closeAllRealmInstances()

            Realm.deleteRealm(realmConfig)

            subscriber.onComplete()
        })
    }

    private fun closeAllRealmInstances() {
        openRealmClosingSubject.onNext(Unit)
    }

    /**
     * Opens an instance on the calling thread, runs the operation and closes it. realmConfig must
     * already be set.
     */
    private fun realmOperation(operation: (Realm) -> Unit) {
        val realm = Realm.getInstance(realmConfig)
        operation.invoke(realm)
        realm.close()
    }

    /**
     * Emits one Realm per subscription, opened on the subscribing thread. Since Realm instances
     * are thread-confined, the query helpers subscribe on the main thread.
     */
    private fun realmInstance(): Observable<Realm> {
        return waitForInit()
            .andThen(Observable.create { subscriber ->
                val realm = Realm.getInstance(realmConfig)
                subscriber.onNext(realm)

                val closeRealmSubscription = openRealmClosingSubject.subscribe {
                    realm.close()
                    subscriber.onComplete()
                }

                // Also runs after the closing subject completes the stream, by which point the
                // Realm is already closed. The isClosed check avoids closing it twice.
                subscriber.setCancellable {
                    closeRealmSubscription.dispose()
                    try {
                        if (!realm.isClosed)
                            realm.close()
                    } catch (e: IllegalStateException) {
                        Timber.w(e, "Failed to close Realm instance")
                    }

                }
            })
    }

    /**
     * When sortOrders is null, every sort field is ascending; for example, sortBy ["name", "id"]
     * gets [ASCENDING, ASCENDING]. The first flag of QueryResult is true while the async query is
     * still loading, and the Realm is passed along so consumers can work with the live results.
     */
    fun <T : RealmObject> queryOperation(sortBy: Array<String>? = null,
                                         sortOrders: Array<Sort>? = null,
                                         query: (Realm) -> RealmQuery<T>): Observable<QueryResult<T>> =
        realmInstance()
            .flatMap { realm ->
                query.invoke(realm)
                    .run {
                        sortBy?.let {
                            findAllSortedAsync(it, sortOrders ?: Array(it.size) { Sort.ASCENDING })
                        } ?: run {
                            findAllAsync()
                        }
                    }
                    .observeChanges()
                    .map {
                        QueryResult(!it.isLoaded, it, realm)
                    }
            }.subscribeOn(AndroidSchedulers.mainThread())

    /**
     * findFirstAsync returns a placeholder that stays invalid while loading or when nothing
     * matches. In both cases the wrapper carries null, and the loading flag tells the two apart.
     */
    fun <T : RealmObject> querySingleOperation(query: (Realm) -> RealmQuery<T>): Observable<SingleQueryResult<T>> =
        realmInstance()
            .flatMap { realm ->
                query.invoke(realm)
                    .findFirstAsync()
                    .observeChanges()
                    .map {
                        SingleQueryResult(!it.isLoaded, if (it.isValid) it else null, realm)
                    }
            }.subscribeOn(AndroidSchedulers.mainThread())

    @NewArchImplemetation
    fun realmOperationPublic(operation: (Realm) -> Unit) {
        // Same as realmOperation but public. realmConfig must already be set.
        val realm = Realm.getInstance(realmConfig)
        operation.invoke(realm)
        realm.close()
    }

    @NewArchImplemetation
    fun executeTransactionNow(transactionBody: (Realm) -> Unit) {
        val realm = Realm.getInstance(realmConfig)

        realm.executeTransaction { transactionRealm ->
            transactionBody.invoke(transactionRealm)
        }

        realm.close()
    }

    /**
     * The body runs on Realm's background thread, and the success or error callback completes or
     * fails the Completable. subscribeOn puts the instance that starts the transaction on the main
     * thread.
     */
    @Deprecated(message = "For new features should not be used")
    fun executeTransaction(transactionBody: (Realm) -> Unit): Completable =
        Completable.create { e ->
            val realm = Realm.getInstance(realmConfig)

            realm.executeTransactionAsync({ transactionRealm ->
                transactionBody.invoke(transactionRealm)
            }, {
                e.onComplete()
            }, {
                e.onError(it)
            })

            realm.close()
        }.subscribeOn(AndroidSchedulers.mainThread())

    /**
     * Registers the listener before emitting the current results, so a change in between is not
     * lost. The first emission is usually not yet loaded.
     */
    private fun <T : RealmObject> RealmResults<T>.observeChanges(): Observable<RealmResults<T>> {
        return Observable.create {
            val listener = RealmChangeListener<RealmResults<T>> { results ->
                if (!it.isDisposed) {
                    it.onNext(results)
                }
            }
            addChangeListener(listener)
            it.onNext(this)
            it.setCancellable {
                // Removal can fail with IllegalStateException when the Realm was already closed,
                // for instance by clear closing it before this teardown runs.
                try {
                    removeChangeListener(listener)
                } catch (ignored: IllegalStateException) {
                    // listener removal failures are ignored
                }
            }
        }
    }

    /**
     * Same pattern as the results version, but for a single object, emitting the element on each
     * change.
     */
    private fun <T : RealmObject> T.observeChanges(): Observable<T> {
        return Observable.create {
            val listener: RealmObjectChangeListener<T> = RealmObjectChangeListener<T> { element, _ ->
                if (!it.isDisposed) {
                    it.onNext(element)
                }
            }
            addChangeListener(listener)
            it.onNext(this)
            it.setCancellable {
                try {
                    removeChangeListener(listener)
                } catch (ignored: IllegalStateException) {
                    // listener removal failures are ignored
                }
            }
        }
    }

    /**
     * Exposes realmInstance. The caller must dispose the subscription, or trigger clear, for the
     * Realm to close.
     */
    @NewArchImplemetation
    fun realmInstancePublic(): Observable<Realm> {
        return realmInstance()
    }
}
