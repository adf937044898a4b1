/*
 * Maps one dispatcher premise record into a stored Realm Premise, reusing the row found by server
 * id or creating one with a fresh local key, and then overwrites its fields. The main function
 * copies plain fields, looks up related register rows by id and reconciles document numbers and
 * versions. It then rebuilds the child lists (prices, containers, barrel scans and signers), the
 * opening hours and the clean oil info through the helpers below. Every helper writes through the
 * given Realm with copyToRealm or createObject, so the whole mapping must run inside an open write
 * transaction.
 */
package cz.callario.driver.model.sync.synchronizer.mapping

import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.datamodel.persisted.remote.PremiseContactSigner
import cz.callario.driver.datamodel.persisted.remote.dailypickup.BarelScan
import cz.callario.driver.datamodel.persisted.remote.premise.PremiseCleanOilInfo
import cz.callario.driver.datamodel.persisted.remote.premise.PremiseContactPerson
import cz.callario.driver.datamodel.persisted.remote.premise.PremiseContainer
import cz.callario.driver.datamodel.persisted.remote.premise.PremiseOpeningHoursDay
import cz.callario.driver.datamodel.persisted.remote.premise.PremiseProductPrice
import cz.callario.driver.model.data.db.AutoIds
import cz.callario.driver.model.data.db.findCustomerById
import cz.callario.driver.model.data.db.findPremiseByServerId
import cz.callario.driver.model.data.db.findProduct
import cz.callario.driver.model.data.db.findSupplier
import cz.callario.driver.model.data.db.registers.findOilKind
import cz.callario.driver.model.data.db.registers.findPickupFrequency
import cz.callario.driver.model.data.db.registers.findPremiseColor
import cz.callario.driver.model.net.model.dispecer_v1.DispecerArticlePrice
import cz.callario.driver.model.net.model.dispecer_v1.DispecerBarrel
import cz.callario.driver.model.net.model.dispecer_v1.DispecerContactSigner
import cz.callario.driver.model.net.model.dispecer_v1.DispecerPremise
import cz.callario.driver.model.net.model.dispecer_v1.DispecerPremiseContainer
import cz.callario.driver.model.net.util.parseDispecerTimeInterval
import cz.callario.driver.util.RandomKey
import io.realm.Realm
import io.realm.RealmList

/**
 * Sentinel interval meaning the day has no opening hours; createOpeningHourDay stores null for it
 * instead of a zero-length interval.
 */
private const val OPENING_HOURS_NOT_SET = "00:00-00:00"

/**
 * Returns the managed Premise after updating it in place. isSyncedFromPrintScreen only changes how
 * location is handled, so callers syncing from print screen must pass true to keep local location
 * edits.
 */
fun DispecerPremise.mapToPremise(realm: Realm, isSyncedFromPrintScreen: Boolean = false): Premise {

    // A new premise gets only its local key here; serverId and every other field are filled in by
    // the lines that follow.
    val premise = realm.findPremiseByServerId(id) ?: realm.copyToRealmOrUpdate(Premise().apply {
        key = AutoIds.nextPremiseKey(realm)
    })

    premise.serverId = id
    premise.name = name
    premise.street = street
    premise.city = city
    premise.zip = zip
    premise.phone = phone
    premise.mobile = mobile
    premise.note = note
    premise.currency = currency
    premise.country = country

    premise.customerId = customerId
    premise.customer = realm.findCustomerById(customerId)
    premise.supplier = realm.findSupplier(supplierId)
    premise.color = realm.findPremiseColor(color)

    // Lokalne editovanou polohu neprepisuje synchronizace z printscreenu
    if(!premise.editedLocally || !isSyncedFromPrintScreen) {
        // Location is skipped only when the premise was edited locally and this is a print-screen
        // sync; every other sync overwrites it. A coordinate string that does not parse becomes
        // null, so "abc" clears the stored value.
        premise.locationLatitude = locationLatitude?.toDoubleOrNull()
        premise.locationLongitude = locationLongitude?.toDoubleOrNull()
    }

    premise.defaultBuyoutInvoice = defaultBuyoutInvoice
    premise.defaultSelloutInvoice = defaultSelloutInvoice
    premise.noSelfInvoicing = noSelfInvoicing
    premise.buyoutMethod = buyoutMethod
    premise.selloutMethod = selloutMethod
    premise.identifier = identifier
    // A missing source id is stored as -1 rather than null.
    premise.sourceId = sourceId ?: -1

    // Jestli ma dispecer novejsi verzi, tak ta nastavim jako novou.
    // Jinak pokud ma dispecer novejsi cislo dokladu, kdyz se verze nezmenila, tak take nastavim to vyssi
    // cislo jako nove, ale verzi ne
    if (premise.expenseCashVersion.isDispecerVersionNewer(expenseCashVersion)) {
        // A newer dispatcher version replaces both version and number, even when the number is
        // lower: local 3/50 against dispatcher 4/10 gives 4/10. Nulls count as 0 on both sides.
        premise.expenseCashVersion = expenseCashVersion
        premise.expenseCashNumber = expenseCashNumber
    } else if (premise.expenseCashNumber.isDispecerNumberNewer(expenseCashNumber)) {
        // If the version is not newer, only the number can rise, and the version is not checked
        // here. Local 3/50 against dispatcher 3/60 gives 3/60, and against dispatcher 2/60 it
        // gives 3/60 as well.
        premise.expenseCashNumber = expenseCashNumber
    }
    if (premise.expenseInvoiceVersion.isDispecerVersionNewer(expenseInvoiceVersion)) {
        premise.expenseInvoiceVersion = expenseInvoiceVersion
        premise.expenseInvoiceNumber = expenseInvoiceNumber
    } else if (premise.expenseInvoiceNumber.isDispecerNumberNewer(expenseInvoiceNumber)) {
        premise.expenseInvoiceNumber = expenseInvoiceNumber
    }
    if (premise.expenseCashDebtVersion.isDispecerVersionNewer(expenseCashDebtVersion)) {
        premise.expenseCashDebtVersion = expenseCashDebtVersion
        premise.expenseCashDebtNumber = expenseCashDebtNumber
    } else if (premise.expenseCashDebtNumber.isDispecerNumberNewer(expenseCashDebtNumber)) {
        premise.expenseCashDebtNumber = expenseCashDebtNumber
    }

    // Stejne jako v predchozim je tohle jen nastavovani nejvyssiho localniho cisla dokladu historie
    val localCashNum = premise.localExpenseCashNumber
    // These values are read before any local field is written, because the branches below compare
    // against the old values and may write them back.
    val localCashVrs = premise.localExpenseCashVersion
    val localInvNum = premise.localExpenseInvoiceNumber
    val localInvVrs = premise.localExpenseInvoiceVersion
    val localCashDebtNum = premise.localExpenseCashDebtNumber
    val localCashDebtVrs = premise.localExpenseCashDebtVersion

    // The local pair survives only when both values are set and both are at least the dispatcher
    // values. Otherwise the dispatcher pair replaces it, with the version narrowed to Int. Local
    // 6/100 against dispatcher 5/120 fails the number check and becomes 5/120.
    if (localCashNum != null && localCashVrs != null) {
        if (localCashVrs >= (expenseCashVersion ?: 0L)) {
            if (localCashNum >= (expenseCashNumber ?: 0L)) {
                premise.localExpenseCashNumber = localCashNum
                premise.localExpenseCashVersion = localCashVrs
            } else {
                premise.localExpenseCashNumber = expenseCashNumber
                premise.localExpenseCashVersion = expenseCashVersion?.toInt()
            }
        } else {
            premise.localExpenseCashNumber = expenseCashNumber
            premise.localExpenseCashVersion = expenseCashVersion?.toInt()
        }
    } else {
        premise.localExpenseCashNumber = expenseCashNumber
        premise.localExpenseCashVersion = expenseCashVersion?.toInt()
    }

    // Same keep-or-replace rule for the invoice series.
    if (localInvNum != null && localInvVrs != null) {
        if (localInvVrs >= (expenseInvoiceVersion ?: 0L)) {
            if (localInvNum >= (expenseInvoiceNumber ?: 0L)) {
                premise.localExpenseInvoiceNumber = localInvNum
                premise.localExpenseInvoiceVersion = localInvVrs
            } else {
                premise.localExpenseInvoiceNumber = expenseInvoiceNumber
                premise.localExpenseInvoiceVersion = expenseInvoiceVersion?.toInt()
            }
        } else {
            premise.localExpenseInvoiceNumber = expenseInvoiceNumber
            premise.localExpenseInvoiceVersion = expenseInvoiceVersion?.toInt()
        }
    } else {
        premise.localExpenseInvoiceNumber = expenseInvoiceNumber
        premise.localExpenseInvoiceVersion = expenseInvoiceVersion?.toInt()
    }

    // Same keep-or-replace rule for the cash debt series.
    if (localCashDebtNum != null && localCashDebtVrs != null) {
        if (localCashDebtVrs >= (expenseCashDebtVersion ?: 0L)) {
            if (localCashDebtNum >= (expenseCashDebtNumber ?: 0L)) {
                premise.localExpenseCashDebtNumber = localCashDebtNum
                premise.localExpenseCashDebtVersion = localCashDebtVrs
            } else {
                premise.localExpenseCashDebtNumber = expenseCashDebtNumber
                premise.localExpenseCashDebtVersion = expenseCashDebtVersion?.toInt()
            }
        } else {
            premise.localExpenseCashDebtNumber = expenseCashDebtNumber
            premise.localExpenseCashDebtVersion = expenseCashDebtVersion?.toInt()
        }
    } else {
        premise.localExpenseCashDebtNumber = expenseCashDebtNumber
        premise.localExpenseCashDebtVersion = expenseCashDebtVersion?.toInt()
    }

    // A null price list keeps the stored prices. A non-null one, even an empty one, deletes the
    // old price rows from Realm before assigning new ones, so they do not stay behind as orphans.
    articlePrices?.let { dispecerArticlePrices ->
        if (premise.productPrices.isNotEmpty()) {
            premise.productPrices.deleteAllFromRealm()
        }
        premise.productPrices = dispecerArticlePrices.mapToProductPrices(realm, premise)
    }

    // Same null-keeps and non-null-replaces rule as for prices.
    containers?.let { dispecerContainers ->
        if (premise.premiseContainers.isNotEmpty()) {
            premise.premiseContainers.deleteAllFromRealm()
        }
        premise.premiseContainers = dispecerContainers.mapToPremiseContainers(realm, premise)
    }

    // The contact object is reused when one exists, so its identity is kept across syncs. All four
    // fields are overwritten every time, so a null from the dispatcher clears them.
    premise.salesPerson = (premise.salesPerson ?: realm.copyToRealm(PremiseContactPerson.create())).apply {
        name = contactSalesName
        phone = contactSalesPhone
        mobile = contactSalesMobile
        email = contactSalesEmail
    }

    premise.supplyPerson = (premise.supplyPerson ?: realm.copyToRealm(PremiseContactPerson.create())).apply {
        name = contactSupplyName
        phone = contactSupplyPhone
        mobile = contactSupplyMobile
        email = contactSupplyEmail
    }

    // All seven days are reassigned on every sync, so a day the dispatcher leaves unset becomes
    // null.
    parseOpeningHours(realm, premise)
    premise.openingHoursNote = openingHoursComment

    parseCleanOil(realm, premise)

    // Unlike prices and containers, these lists are rebuilt on every call from the incoming lists.
    premise.qrDisp = barrels.mapToPremiseBarelScans(realm)
    premise.photo = photo
    premise.useDigitalDocuments = useDigitalDocuments
    premise.contactSignerList = contactSignerList.mapToContactSigners(realm)

    premise.canEditBuyoutPrice = canEditBuyoutPrice
    premise.canEditSelloutPrice = canEditSelloutPrice
    return premise
}

/** Porovnam incoming verzi s tou co je v DB a z toho vysledky */
private fun Long?.isDispecerVersionNewer(dispecerVer: Long?): Boolean {
    // The comparison is strict, so equal versions return false. Null counts as 0, so a stored null
    // against an incoming 1 returns true.
    return (this ?: 0L) < (dispecerVer ?: 0L)
}

/** Porovnam incoming cislo dokladu s tim co je v DB a z toho vysledky */
private fun Long?.isDispecerNumberNewer(dispecerNum: Long?): Boolean {
    return (this ?: 0L) < (dispecerNum ?: 0L)
}

/**
 * Maps the seven interval strings to days in order, Monday through Sunday.
 */
private fun DispecerPremise.parseOpeningHours(realm: Realm, premise: Premise) {
    premise.openingHours1 = realm.createOpeningHourDay(PremiseOpeningHoursDay.DAY_MONDAY, premise, openingHours1)
    premise.openingHours2 = realm.createOpeningHourDay(PremiseOpeningHoursDay.DAY_TUESDAY, premise, openingHours2)
    premise.openingHours3 = realm.createOpeningHourDay(PremiseOpeningHoursDay.DAY_WEDNESDAY, premise, openingHours3)
    premise.openingHours4 = realm.createOpeningHourDay(PremiseOpeningHoursDay.DAY_THURSDAY, premise, openingHours4)
    premise.openingHours5 = realm.createOpeningHourDay(PremiseOpeningHoursDay.DAY_FRIDAY, premise, openingHours5)
    premise.openingHours6 = realm.createOpeningHourDay(PremiseOpeningHoursDay.DAY_SATURDAY, premise, openingHours6)
    premise.openingHours7 = realm.createOpeningHourDay(PremiseOpeningHoursDay.DAY_SUNDAY, premise, openingHours7)
}

/**
 * Returns null when the interval is null, the sentinel or unparsable. Otherwise it builds the day
 * row for this premise, and copyToRealmOrUpdate updates any stored row with the same primary key
 * instead of adding a second one.
 */
private fun Realm.createOpeningHourDay(day: Int, premise: Premise, interval: String?): PremiseOpeningHoursDay? {
    return if (interval == null || interval == OPENING_HOURS_NOT_SET) {
        null
    } else {
        // The parsed result gives the opening time as first and the closing time as second.
        val timeInterval = interval.parseDispecerTimeInterval()
        if (timeInterval == null) {
            null
        } else {
            val dbInterval = PremiseOpeningHoursDay(day, premise).apply {
                openFrom = timeInterval.first
                openTo = timeInterval.second
            }
            copyToRealmOrUpdate(dbInterval)
        }
    }
}

/**
 * The clean oil info is created once with a random key and kept after that. Amount, price and note
 * are overwritten on every sync. Frequency and kind change only when their ids are present, so a
 * null id keeps the previous register value.
 */
private fun DispecerPremise.parseCleanOil(realm: Realm, premise: Premise) {
    if (premise.cleanOil == null) {
        premise.cleanOil = realm.createObject(PremiseCleanOilInfo::class.java, RandomKey.next())
    }
    premise.cleanOil?.amount = cleanOilAmount
    premise.cleanOil?.price = cleanOilPrice

    if (cleanOilFrequency != null) {
        premise.cleanOil?.frequency = realm.findPickupFrequency(cleanOilFrequency)
    }
    if (cleanOilKind != null) {
        premise.cleanOil?.kind = realm.findOilKind(cleanOilKind)
    }
    premise.cleanOil?.note = cleanOilComment
}

/**
 * Creates one new price row per incoming item, in input order. The price number is stored as its
 * string form, and a null price stays null.
 */
fun List<DispecerArticlePrice>.mapToProductPrices(realm: Realm, premise: Premise): RealmList<PremiseProductPrice> {
    return fold(RealmList()) { acc, item ->
        acc.add(realm.copyToRealm(PremiseProductPrice.create()).apply {
            this.premise = premise
            this.product = realm.findProduct(item.articleId)
            this.price = item.price?.toString()
        })
        acc
    }
}

/**
 * An item whose containerId resolves to no product is skipped, so the result can be shorter than
 * the input.
 */
fun List<DispecerPremiseContainer>.mapToPremiseContainers(realm: Realm, premise: Premise): RealmList<PremiseContainer> {
    return fold(RealmList()) { acc, item ->
        realm.findProduct(item.containerId)?.also { product ->
            acc.add(realm.copyToRealm(PremiseContainer.create()).apply {
                this.premise = premise
                this.product = product
                this.count = item.count
            })
        }
        acc
    }
}

/**
 * Creates one new scan row per barrel with a generated key, in input order.
 */
fun List<DispecerBarrel>.mapToPremiseBarelScans(realm: Realm): RealmList<BarelScan> {
    return fold(RealmList()) { acc, barel ->
        acc.add(realm.copyToRealm(BarelScan.createWithKey())
                .also {
                    it.qrCode = barel.qrCode
                    it.status = barel.status
                    it.description = barel.description
                    // Every scan created here gets type 1.
                    it.type = 1
                    it.productId = barel.productId
                    it.isManualEdit = barel.hasManualEdit
                }
        )
        acc
    }
}

/**
 * Matches each signer to a stored row by id and falls back to a new object with that id. First and
 * last name are overwritten from the incoming record.
 */
fun List<DispecerContactSigner>.mapToContactSigners(realm: Realm): RealmList<PremiseContactSigner> {
    return fold(RealmList()) { acc, signer ->
        acc.add(realm.copyToRealm(
                realm.where(PremiseContactSigner::class.java).equalTo("id", signer.id).findFirst() ?: PremiseContactSigner.createWithId(signer.id)
        ).apply {
            firstName = signer.firstName
            lastName = signer.lastName
        })
        acc
    }
}
