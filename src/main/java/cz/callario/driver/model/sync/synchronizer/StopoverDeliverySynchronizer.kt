/*
 * Uploads locally recorded stopover deliveries to the dispatcher API. processTrigger decides
 * whether a trigger starts a normal sync. triggerSync reads the pending delivery rows, marks them
 * sent, loads the stopover behind each row, maps each stopover to a DispecerDelivery and sends
 * them all in one request. On success the stopovers are marked delivered and the delivered rows
 * are removed; on any failure the rows are marked unsent again. The loaded rows are kept in a
 * local variable so that the final success and error handlers can reach them.
 */
package cz.callario.driver.model.sync.synchronizer

import android.os.Bundle
import com.bluelinelabs.logansquare.LoganSquare
import cz.callario.driver.datamodel.persisted.PendingSync
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import cz.callario.driver.logger.domain.usecase.LogInfoUseCase
import cz.callario.driver.logger.domain.usecase.LogWarningUseCase
import cz.callario.driver.model.data.db.PendingSynchronizations
import cz.callario.driver.model.data.db.Stopovers
import cz.callario.driver.model.features.amplitude.AmplitudeManager
import cz.callario.driver.model.logic.formatPendingSyncToText
import cz.callario.driver.model.net.ApiService
import cz.callario.driver.model.net.model.dispecer_v1.DispecerBarrel
import cz.callario.driver.model.net.model.dispecer_v1.DispecerBuyout
import cz.callario.driver.model.net.model.dispecer_v1.DispecerContainer
import cz.callario.driver.model.net.model.dispecer_v1.DispecerDelivery
import cz.callario.driver.model.net.model.dispecer_v1.DispecerDeliveryDocuments
import cz.callario.driver.model.net.model.dispecer_v1.DispecerEetReceipt
import cz.callario.driver.model.net.model.dispecer_v1.DispecerPremise
import cz.callario.driver.model.net.model.dispecer_v1.DispecerSell
import cz.callario.driver.model.net.util.formatDispecerDate
import cz.callario.driver.model.sync.ResourceSynchronizer
import cz.callario.driver.model.sync.SyncSourceType
import cz.callario.driver.model.sync.model.Sync
import cz.callario.driver.model.sync.model.SyncType
import cz.callario.driver.model.sync.trigger.ManualTrigger
import cz.callario.driver.model.sync.trigger.SessionInitTrigger
import cz.callario.driver.model.sync.trigger.Trigger
import cz.callario.driver.util.datamodel.sumDealsTotalPrice
import cz.callario.driver.util.utcMillis
import io.reactivex.Completable
import io.reactivex.Single
import kotlinx.coroutines.runBlocking
import timber.log.Timber

class StopoverDeliverySynchronizer(
    private val apiService: ApiService,
    private val synchronizations: PendingSynchronizations,
    private val stopovers: Stopovers,
    private val amplitudeManager: AmplitudeManager,

    private val logWarningUseCase: LogWarningUseCase,
    private val logInfoUseCase: LogInfoUseCase
) : ResourceSynchronizer(SyncSourceType.STOPOVER) {
    /**
     * Only a manual trigger for the resource "daily_pickups" or a session-init trigger gives a
     * NORMAL sync. Any other trigger, including a manual trigger for another resource, gives
     * Sync.NONE.
     */
    override fun processTrigger(trigger: Trigger): Single<Sync> {
        Timber.v("processTrigger($trigger)")
        return when {
            (trigger is ManualTrigger && trigger.resource == "daily_pickups") || trigger is SessionInitTrigger -> {
                Timber.v("processTrigger($trigger) - sync triggered")
                Single.just(Sync.ofType(SyncType.NORMAL))
            }
            else -> Single.just(Sync.NONE)
        }
    }

    override fun triggerSync(
        trigger: Trigger,
        extras: Bundle
    ): Completable {
        // This is set once the rows are loaded and is read later by the sendDelivery handlers. If
        // the pending list is empty, the chain completes without reaching those handlers, so it
        // stays null.
        var pendingList: MutableList<PendingSync>? = null
        // The lock is held while the chain is built and returned. The work itself runs later, when
        // the caller subscribes to the Completable.
        synchronized(this@StopoverDeliverySynchronizer) {

            // This event is logged each time triggerSync is called, before any subscription and
            // even when nothing is pending.
            amplitudeManager.logEvent("Sync block started")

            return getPendingSync()
                // With no pending rows there is nothing to send, and zip of zero sources would fail.
                .filter { it.isNotEmpty() }
                .flatMapSingleElement { syncs ->
                    logPendingSyncToAmplitude(syncs)
                    // This stores the same list that the sent, unsent and delivered updates will
                    // act on.
                    pendingList = syncs

                    logInfoUseCase(
                        "Process pending syncs: ${syncs.joinToString {
                            it.formatPendingSyncToText()
                        }}"
                    )

                    // Rows are flagged as sent before their stopovers are loaded. The update is
                    // subscribed fire-and-forget, so it is not awaited here.
                    synchronizations.updatePendingSyncSent(syncs, true).subscribe()

                    // Each pending row's resourceKey must be a numeric stopover id. A null key
                    // fails with checkNotNull, and a non-numeric key fails in toLong, which errors
                    // the whole batch.
                    Single.defer {
                        // zip emits only after every stopovers.get succeeds, and the results keep
                        // the order of syncs. For example, resourceKey "42" loads stopover 42.
                        // Because the list is built inside defer, a throw from checkNotNull or
                        // toLong becomes an error signal, so the doOnError below still resets the
                        // rows.
                        Single.zip(syncs.map {
                            logInfoUseCase("key = ${it.key} / resourceKey = ${it.resourceKey}")
                            stopovers.get(checkNotNull(it.resourceKey).toLong())
                        }) { it.map { it as Stopover }.toList() }
                    }.doOnError {
                        // Any load failure sets the sent flag back to false for the whole batch.
                        synchronizations.updatePendingSyncSent(syncs, false).subscribe()
                    }
                }
                .flatMapCompletable { stopovers ->
                    logInfoUseCase(
                        "Sending pending syncs to stopovers (premises names): ${
                            stopovers.joinToString { it.premise?.name.toString() }
                        }"
                    )
                    // Each delivery is serialized with LoganSquare only for the analytics event.
                    // The same objects are then sent.
                    val deliveries = stopovers.map {
                        val delivery = it.mapStopoverToDelivery()
                        amplitudeManager.logEvent("Submiting delivery", LoganSquare.serialize(delivery))
                        delivery
                    }


                    // All deliveries go in a single request, so the whole batch either completes
                    // or errors together.
                    apiService.sendDelivery(deliveries)
                        .doOnError {
                            // runBlocking lets the warning use case be called from this Rx
                            // callback. It blocks the error-signalling thread until the call
                            // returns.
                            runBlocking {
                                logWarningUseCase(
                                    params = LogWarningUseCase.Params(
                                        "Error while send pending syncs -> $it",
                                        logToDispecer = true
                                    )
                                )
                            }
                            amplitudeManager.logEvent("Sync block ended error")
                            // A failed send sets the sent flag back to false on every row loaded
                            // for this batch.
                            pendingList?.let {
                                synchronizations.updatePendingSyncSent(it, false).subscribe()
                            }
                        }
                        .doOnComplete {
                            amplitudeManager.logEvent("Sync block ended complete")
                            pendingList?.let {
                                // Only a completed request marks the stopovers and rows delivered.
                                deliverySyncSendComplete(it)
                            }

                        }
                }
        }
    }

    /**
     * This joins every key with a trailing "; ". For example, keys a and b give "a; b; ". A null
     * or empty list logs an empty string.
     */
    private fun logPendingSyncToAmplitude(pendingList: List<PendingSync>?) {
        var keys = ""
        pendingList?.forEach {
            keys += "${it.key}; "
        }
        amplitudeManager.logStringEvent("Loaded pending sync from db for send to server",
            "Pending sync keys", keys)
    }

    private fun deliverySyncSendComplete(pendingList: MutableList<PendingSync>) {
        Timber.v("deliverySyncSendComplete")

        // Stopovers are marked delivered first. Then the rows are flagged delivered, and then
        // delivered rows are removed. The two row updates are subscribed separately and are not
        // awaited.
        stopovers.updateStopoversDelivered(pendingList)
        synchronizations.updatePendingSyncDelivered(pendingList, true).subscribe()

        synchronizations.removeAllDelivered().subscribe()
        amplitudeManager.logEvent("Clear all delivered pending syncs")

    }

    /**
     * The current UTC time is captured once per subscription and passed to observeAll. The stream
     * is skipped until a result is no longer in progress, and only the first such result is taken.
     * copyFromRealm turns it into unmanaged objects, so the list stays usable later in the chain.
     * If the stream ends before a finished result, firstOrError emits an error.
     */
    private fun getPendingSync(): Single<MutableList<PendingSync>> =
        Single.just(utcMillis())
            .flatMap { now ->
                Timber.v("getPendingStopoversAndSetToSent() - getting stopovers to sync - $now")
                synchronizations.observeAll(PendingSync.RESOURCE_DELIVERY, now)
                    .filter { !it.inProgress }
                    .take(1)
                    .map { it.realm.copyFromRealm(it.result) }
                    .firstOrError()
            }

    /**
     * This builds the wire object from the stopover, its delivery, its premise and the cached
     * daily pickup. Any of these may be null, and the matching fields are then null.
     * expenseCashNumber is sent only when the buyout list is non-empty, and incomeCashNumber only
     * when sells is non-empty. expenseCashDebtNumber is sent only when paidDebtField is neither
     * empty nor "0", so "0" gives null. newPremise and updatePremise are filled only for a premise
     * created or edited locally.
     */
    private fun Stopover.mapStopoverToDelivery(): DispecerDelivery {
        // The price totals come from sumDealsTotalPrice, given the invoiced flag and the premise
        // currency. They are null when the deal list is null. incomingScans and outgoingScans drop
        // scans without a QR code and join the rest with ";", so codes A, null, B give "A;B". A
        // missing list gives null, not an empty string.
        val dailyPickup = cachedDailyPickup
        Timber.v("mapStopoverToDelivery - dailyPickup = $dailyPickup")
        // dispatcherNote carries driversNote and falls back to an empty string when there is no
        // delivery.
        return DispecerDelivery(
            time = delivery?.timestamp?.formatDispecerDate(),
            handled = delivery?.state,
            dispatcherNote = delivery?.driversNote ?: "",
            dailyPickupId = dailyPickup?.serverId,
            dailyPickupLocalId = dailyPickup?.key,
            stopoverLocalId = key,
            premiseId = premise?.serverId,

            expenseCashNumber = if (delivery?.buyout?.isNotEmpty() == true) delivery?.expenseCashNumber else null,
            expenseCashDebtNumber = if (!delivery?.paidDebtField.isNullOrEmpty() && delivery?.paidDebtField != "0") delivery?.expenseCashDebtNumber else null,

            expenseInvoiceNumber = delivery?.expenseInvoiceNumber,
            incomeCashNumber = if (delivery?.sells?.isNotEmpty() == true) delivery?.incomeCashNumber else null,
            incomeInvoiceNumber = delivery?.incomeInvoiceNumber,
            locationAccuracy = delivery?.locationAccuracy?.toInt(),
            locationLatitude = delivery?.locationLatitude,
            locationLongitude = delivery?.locationLongitude,
            cartageDate = dailyPickup?.let { it.timestamp.formatDispecerDate() },
            buyoutInvoiced = delivery?.buyoutInvoiced,
            sellInvoiced = delivery?.sellInvoiced,
            buyoutsTotalPrice = delivery?.buyout?.let { buyout ->
                buyout.sumDealsTotalPrice(
                    delivery?.buyoutInvoiced == true,
                    premise?.currency
                )?.toDouble()
            },
            paidClaim = delivery?.paidClaim?.toDouble(),
            paidCommitment = delivery?.paidDebt?.toDouble(),
            reasonNotBuy = delivery?.exceptionReason,
            eetReceipt = delivery?.eetReceipt?.let { DispecerEetReceipt(it) },
            containers = delivery?.packagesInPremise?.map { packageInPremise ->
                DispecerContainer(
                    packageInPremise.bookedPackage?.product?.id,
                    packageInPremise.difference ?: 0
                )
            } ?: emptyList(),
            buyouts = delivery?.buyout?.map {
                // Amount and price are converted to Double. The product id is null when the buyout
                // has no product.
                DispecerBuyout(it.amount.toDouble(), it.price.toDouble(), it.product?.id)
            } ?: emptyList(),
            sells = delivery?.sells?.map {
                // This follows the same conversion as buyouts. A null sells list gives an empty
                // list rather than null.
                DispecerSell(it.amount.toDouble(), it.price.toDouble(), it.product?.id)
            } ?: emptyList(),
            sellsTotalPrice = delivery?.sells?.let { sells ->
                sells.sumDealsTotalPrice(
                    delivery?.sellInvoiced == true,
                    premise?.currency
                )?.toDouble()
            },

            newPremise = premise?.takeIf { it.createdLocally }?.let { DispecerPremise(it) },
            updatePremise = premise?.takeIf { it.editedLocally }?.let { DispecerPremise(it) },
            incomingScans = delivery?.qrScanFull?.filter { it.qrCode != null }
                ?.joinToString(";") { it.qrCode ?: "" },
            outgoingScans = delivery?.qrScanEmpty?.filter { it.qrCode != null }
                ?.joinToString(";") { it.qrCode ?: "" },
            barrelFullScans = delivery?.qrScanFull?.map {
                // Unlike incomingScans, this keeps scans without a QR code, sending them as "". A
                // missing status defaults to "OK".
                DispecerBarrel(
                    it.qrCode ?: "", it.status ?: "OK", it.description, it.productId,
                    it.isManualEdit
                )
            } ?: emptyList(),
            barrelEmptyScans = delivery?.qrScanEmpty?.map {
                // This mirrors barrelFullScans for the empty-barrel scans, with the same "" and
                // "OK" defaults.
                DispecerBarrel(
                    it.qrCode ?: "", it.status ?: "OK", it.description, it.productId,
                    it.isManualEdit
                )
            } ?: emptyList(),
            documents = DispecerDeliveryDocuments(
                delivery?.buyoutDocumentFile,
                delivery?.selloutDocumentFile,
                delivery?.packagesDocumentFile
            )
        )
    }
}
