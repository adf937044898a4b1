/*
 * Inserts or updates the locally stored SessionConfiguration from a DispecerConfiguration sent by
 * the server. The existing row is found by courier id; if there is none, a new object is created
 * with the next key from AutoIds. Every mapped field is then copied over the stored values. The
 * code creates Realm objects, so it has to run inside a Realm write transaction.
 */
package cz.callario.driver.model.sync.synchronizer.mapping

import cz.callario.driver.datamodel.persisted.SessionConfiguration
import cz.callario.driver.model.data.db.AutoIds
import cz.callario.driver.model.data.db.findConfigurationByDriverId
import cz.callario.driver.model.net.model.dispecer_v1.DispecerConfiguration

import io.realm.Realm

fun Realm.persistConfiguration(dispecerConfiguration: DispecerConfiguration) {
    // The lookup uses courierId, and userId is set to that same value below. A later sync for the
    // same courier therefore finds and reuses this row instead of creating another one.
    val configuration: SessionConfiguration = findConfigurationByDriverId(dispecerConfiguration.courierId)
            ?: createObject(SessionConfiguration::class.java, AutoIds.nextConfigurationKey(this))

    // Each sync overwrites all of these fields, so the stored row reflects the latest server
    // response rather than a merge with earlier ones.
    configuration.apply {
        username = dispecerConfiguration.courierName
        usernameShortcut = dispecerConfiguration.courierShortcut
        courierPersonName = dispecerConfiguration.courierPersonName
        courierSpz = dispecerConfiguration.courierSpz
        userId = dispecerConfiguration.courierId
        courierSupplierId = dispecerConfiguration.courierSupplierId
        deleteDbAndCertificate = dispecerConfiguration.deleteDbAndCertificate
        interval = dispecerConfiguration.interval
        country = dispecerConfiguration.country
        salesLimit = dispecerConfiguration.salesLimit
        buyoutsLimit = dispecerConfiguration.salesLimit
        scannerForce = dispecerConfiguration.scannerForce
        allowSignatureChange = dispecerConfiguration.allowSignatureChange
        driverSignature = dispecerConfiguration.driverSignature
        notificationForCourier = dispecerConfiguration.notificationForCourier
    }
}
