/*
 * Applies server cartages to the DailyPickup objects stored in Realm. Each cartage is matched by
 * id or created; it is deleted if flagged, and otherwise its timestamp and route are refreshed.
 * Its stopovers are rebuilt unless the pickup is already in progress or closed.
 * processDailyPickupStopovers replaces the whole stopover list and fills each new stopover with
 * premise, supplier, booked packages, a delivery and agreed deals. All of this creates and deletes
 * objects, so it needs an open Realm write transaction.
 */
package cz.callario.driver.model.sync.synchronizer.mapping

import cz.callario.driver.datamodel.persisted.remote.DailyPickup
import cz.callario.driver.datamodel.persisted.remote.dailypickup.AgreedDeal
import cz.callario.driver.datamodel.persisted.remote.dailypickup.BookedPackage
import cz.callario.driver.datamodel.persisted.remote.dailypickup.DailyPickupRoute
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import cz.callario.driver.model.data.db.AutoIds
import cz.callario.driver.model.data.db.findDailyPickupById
import cz.callario.driver.model.data.db.findPremiseByServerId
import cz.callario.driver.model.data.db.findProduct
import cz.callario.driver.model.data.db.findSupplier
import cz.callario.driver.model.net.model.dispecer_v1.DispecerCartage
import cz.callario.driver.model.net.model.dispecer_v1.DispecerStopover
import cz.callario.driver.model.net.util.parseDispecerTimestamp
import cz.callario.driver.util.RandomKey

import io.realm.Realm
import io.realm.RealmList

fun Realm.processDailyPickups(
        cartages: List<DispecerCartage>,
        onReplaceNewStopovers: (List<DispecerStopover>) -> Unit
) {

    cartages.forEach { cartage ->
        var isNewPickup = false
        // isNewPickup becomes true only when the lookup fails and a new object is created.
        val dailyPickup = findDailyPickupById(cartage.id) ?:
                createObject(DailyPickup::class.java, AutoIds.nextDailyPickupKey(this))
                        .also { isNewPickup = true }

        // This runs before the deleted check. A deleted cartage with no local match is therefore
        // created here and removed right away, which still uses up a key from AutoIds.
        dailyPickup.serverId = cartage.id

        if (cartage.deleted == true) {
            dailyPickup.deleteFromRealm()
            return@forEach
        }

        if (isNewPickup) {
            // Only new pickups get STATE_NEW; existing pickups keep their local state, which the
            // stopover guard below depends on.
            dailyPickup.state = DailyPickup.STATE_NEW
        }

        // A missing date is stored as the -1 timestamp.
        dailyPickup.timestamp = cartage.date?.parseDispecerTimestamp() ?: -1L

        // The route object is created once with a random key and reused afterwards; its fields are
        // overwritten on every sync, and a missing routeId becomes -1.
        if (dailyPickup.route == null) {
            dailyPickup.route = createObject(DailyPickupRoute::class.java, RandomKey.next())
        }
        dailyPickup.route?.serverId = cartage.routeId ?: -1L
        dailyPickup.route?.name = cartage.route
        dailyPickup.route?.area = cartage.area

        // Do not modify stopovers once the pickup is in progress or closed
        if (cartage.stopovers != null &&
                dailyPickup.state != DailyPickup.STATE_IN_PROGRESS &&
                dailyPickup.state != DailyPickup.STATE_CLOSED) {
            // The null test above does not smart-cast the property, so checkNotNull restates it.
            processDailyPickupStopovers(dailyPickup, checkNotNull(cartage.stopovers), onReplaceNewStopovers)
        }
    }
}

fun Realm.processDailyPickupStopovers(
        dailyPickup: DailyPickup,
        stopovers: List<DispecerStopover>,
        onReplaceNewStopovers: (List<DispecerStopover>) -> Unit
) {

    // The callback runs only when stopovers already exist. It receives the incoming server list
    // and is called before the old stopovers are deleted; on a first sync with an empty list it is
    // not called.
    if (dailyPickup.stopovers.isNotEmpty()) {
        onReplaceNewStopovers(stopovers)
        dailyPickup.stopovers.deleteAllFromRealm()
    }

    stopovers.forEach { dispecerStopover ->
        val stopover = createObject(Stopover::class.java, AutoIds.nextStopoverKey(this))
        // The premise is null when no premise matches. When one is found, its qrDisp is replaced
        // by the mapped barrels, or by an empty list if none were sent.
        stopover.premise = findPremiseByServerId(dispecerStopover.premiseId)
                ?.apply {
                    qrDisp = dispecerStopover.premiseBarrels?.mapToPremiseBarelScans(this@processDailyPickupStopovers)
                            ?: RealmList()
                }
        stopover.supplier = findSupplier(dispecerStopover.supplierId)
        stopover.order = dispecerStopover.order
        stopover.barrels = dispecerStopover.barrels
        stopover.dispatcherNote = dispecerStopover.comment
        stopover.marketingOffer = dispecerStopover.marketingOffer
        // commitment and claim are stored as strings; a null value stays null.
        stopover.debtPersisted = dispecerStopover.commitment?.toString()
        stopover.claimPersisted = dispecerStopover.claim?.toString()

        dispecerStopover.bookedPackages?.forEach { dispecerBookedPackage ->
            val bp = createObject(BookedPackage::class.java, RandomKey.next())
            bp.amount = dispecerBookedPackage.amount
            bp.product = findProduct(dispecerBookedPackage.productId)
            stopover.bookedPackages.add(bp)
        }
        if (stopover.delivery == null) {
            stopover.delivery = createObject(Delivery::class.java, RandomKey.next())
        }
        // Every rebuilt stopover starts with its delivery in the NOT_HANDLED state.
        stopover.delivery?.state = "NOT_HANDLED"

        dispecerStopover.agreedDeals.forEach { dispecerAgreedDeal ->
            val agreedDeal  = createObject(AgreedDeal::class.java, RandomKey.next())
            agreedDeal.commodityId = dispecerAgreedDeal.commodityId
            agreedDeal.amount = dispecerAgreedDeal.amount
            agreedDeal.price = dispecerAgreedDeal.price
            // A missing collectionId or premiseId is stored as -1.
            agreedDeal.collectionId = dispecerAgreedDeal.collectionId ?: -1
            agreedDeal.premiseId = dispecerAgreedDeal.premiseId ?: -1
            stopover.agreedDeals.add(agreedDeal)
        }

        // Stopovers are appended in the order the server sends them; their order field is also
        // stored separately.
        dailyPickup.stopovers.add(stopover)
    }
}
