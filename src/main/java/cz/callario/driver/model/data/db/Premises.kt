/*
 * Reads and writes premises in Realm through several views: live lists sorted by name with
 * optional search and daily-pickup filtering, a variant joined with the current location and
 * sorted by distance, single lookups, and detached snapshots for editing. createNewPremiseSnapshot
 * builds a new premise outside the database, the caller edits it, and savePremise persists it.
 * savePremise assigns a local key when the key is -1 and flags the premise as created or edited
 * locally. The user's country is cached from the session configuration and used for new premises.
 */
package cz.callario.driver.model.data.db

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.core.annotation.NewArchImplemetation
import cz.callario.driver.datamodel.persisted.LocationAware
import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import cz.callario.driver.datamodel.persisted.remote.premise.PremiseOpeningHoursDay
import cz.callario.driver.inject.injected.Injected
import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.data.model.QueryResult
import cz.callario.driver.model.data.model.SingleQueryResult
import cz.callario.driver.model.generic.datamodel.Result
import cz.callario.driver.model.location.distanceTo
import cz.callario.driver.model.location.LocationService
import cz.callario.driver.model.session.SessionConfig
import cz.callario.driver.util.CurrencyUtils
import cz.callario.driver.util.model.ReceiptNumbersUtils

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.realm.Case
import io.realm.Sort

class Premises : Injected() {

    private val database: DatabaseManager by instance()
    private val location: LocationService by instance()
    private val sessionConfiguration: SessionConfig by instance()

    /**
     * Null until the session configuration first emits; a premise created before then gets a null
     * country and whatever currency CurrencyUtils returns for null.
     */
    private var userCountry: String? = null

    init {
        // map runs only for its side effect of storing the country on each configuration emission.
        sessionConfiguration.observeConfiguration().map {
            userCountry = it.country
        }.subscribe()
    }

    fun observeAll(searchQuery: String? = null,
                   filterDailyPickupKey: Long? = null): Observable<QueryResult<Premise>> {
        return database.queryOperation(arrayOf(Premise.FIELD_NAME), arrayOf(Sort.ASCENDING)) { realm ->
            val query = realm.where(Premise::class.java)

            searchQuery?.let {
                query.contains(Premise.FIELD_NAME, it, Case.INSENSITIVE)
            }

            // Negates the match on the stopovers' daily pickup key, dropping premises that have a
            // stopover with that key.
            filterDailyPickupKey?.let {
                query.not().equalTo(Premise.FIELD_STOPOVERS + "." + Stopover.FIELD_DAILY_PICKUP_KEY, it)
            }

            query
        }
    }

    fun observeAllWithLocation(
        searchQuery: String? = null,
        dailyPickupKey: Long? = null): Observable<Result<List<LocationAware<Premise>>>> {

        // Starting the location stream with an empty container lets the list emit before the first
        // fix; combineLatest then emits again on every query or location change.
        return Observable.combineLatest<QueryResult<Premise>, LocationService.LocationContainer, Pair<QueryResult<Premise>, LocationService.LocationContainer>>(
                observeAll(searchQuery, dailyPickupKey),
                location.observeLocation().startWith(LocationService.LocationContainer(null)),
                BiFunction { result, locationContainer -> Pair(result, locationContainer) })
                .map { (result, locationContainer) ->

                    val resultList = result.result
                            .map { premise ->
                                // wrap premises with their distance from the current location
                                val distance = locationContainer.location?.let { premise.distanceTo(it) }
                                return@map LocationAware(premise, distance)
                            }
                            .sortedBy { it.distance ?: Float.MAX_VALUE }

                    // Unknown distances sort as Float.MAX_VALUE, so distances 120, null and 40
                    // come out as 40, 120, null; with no location all distances are null, and the
                    // stable sort keeps the name order.
                    return@map Result.value(resultList)
                }
    }

    fun observeSingle(premiseKey: Long): Observable<SingleQueryResult<Premise>> {
        return database.querySingleOperation { realm ->
            realm.where(Premise::class.java)
                    .equalTo(Premise.FIELD_KEY, premiseKey)
        }
    }

    /**
     * Skips results that are in progress or empty, so the Single waits until the premise exists;
     * firstOrError fails if the stream completes first. The copy is detached and can be edited
     * outside a transaction.
     */
    fun createSingleSnapshot(premiseKey: Long): Single<Premise> {
        return observeSingle(premiseKey)
                .filter { !it.inProgress && it.result != null }
                .firstOrError()
                .map { checkNotNull(it.realm.copyFromRealm(it.result)) }
    }

    fun createNewPremiseSnapshot(): Single<Premise> {
        return Single.create { emitter ->
            val premise = Premise().apply {
                // Only Monday to Friday get opening-hours entries here; savePremise skips days
                // that are null.
                openingHours1 = PremiseOpeningHoursDay(PremiseOpeningHoursDay.DAY_MONDAY, this)
                openingHours2 = PremiseOpeningHoursDay(PremiseOpeningHoursDay.DAY_TUESDAY, this)
                openingHours3 = PremiseOpeningHoursDay(PremiseOpeningHoursDay.DAY_WEDNESDAY, this)
                openingHours4 = PremiseOpeningHoursDay(PremiseOpeningHoursDay.DAY_THURSDAY, this)
                openingHours5 = PremiseOpeningHoursDay(PremiseOpeningHoursDay.DAY_FRIDAY, this)

                currency = CurrencyUtils.getCurrencyByDriverCountry(userCountry).name
                country = userCountry

                expenseCashNumber = ReceiptNumbersUtils.createNumberForNewPremise(ReceiptNumbersUtils.TYPE_EXPENSE_CASH)
                expenseInvoiceNumber = ReceiptNumbersUtils.createNumberForNewPremise(ReceiptNumbersUtils.TYPE_EXPENSE_INVOICED)
                expenseCashDebtNumber = ReceiptNumbersUtils.createNumberForNewPremise(ReceiptNumbersUtils.TYPE_PAID_DEBT)

                expenseCashVersion = -1
                expenseInvoiceVersion = -1
                expenseCashDebtVersion = -1
            }

            emitter.onSuccess(premise)
        }
    }

    /**
     * All steps run in one transaction, and the premise key is emitted after commit.
     */
    fun savePremise(premise: Premise): Single<Long> {
        return database.executeTransaction { realm ->
            if (premise.key == -1L) {
                // A key of -1 marks an unsaved premise, which gets the next local key from AutoIds
                // and is flagged as created locally.
                premise.key = AutoIds.nextPremiseKey(realm)
                premise.createdLocally = true
            } else {
                // A locally created premise keeps only that flag on later saves; editedLocally is
                // set only for premises that came from elsewhere.
                if (!premise.createdLocally) {
                    premise.editedLocally = true
                }
            }

            // Each day's key is refreshed after the premise key is settled, so a newly saved
            // premise passes its fresh key rather than -1.
            premise.openingHours1?.updateKey(PremiseOpeningHoursDay.DAY_MONDAY, premise)
            premise.openingHours2?.updateKey(PremiseOpeningHoursDay.DAY_TUESDAY, premise)
            premise.openingHours3?.updateKey(PremiseOpeningHoursDay.DAY_WEDNESDAY, premise)
            premise.openingHours4?.updateKey(PremiseOpeningHoursDay.DAY_THURSDAY, premise)
            premise.openingHours5?.updateKey(PremiseOpeningHoursDay.DAY_FRIDAY, premise)
            premise.openingHours6?.updateKey(PremiseOpeningHoursDay.DAY_SATURDAY, premise)
            premise.openingHours7?.updateKey(PremiseOpeningHoursDay.DAY_SUNDAY, premise)

            // copyToRealmOrUpdate upserts by primary key, so the same call inserts new premises
            // and overwrites existing ones.
            realm.copyToRealmOrUpdate(premise)

        }.toSingle {
            premise.key
        }
    }

    /**
     * Increases the selected local document numbers (expanseCashNumber, expanseInvoiceNumber,
     * expanseCashDebtNumber) of the premise by one.
     */
    fun increaseLocalExpenseDocumentNumbers(
            premiseKey: Long,
            incExpanseCashNumber: Boolean = false,
            incExpanseInvoiceNumber: Boolean = false,
            incExpanseCashDebtNumber: Boolean = false
    ): Completable {
        // A missing premise makes the transaction a no-op, and a null counter stays null.
        // Otherwise a counter goes, for example, from 41 to 42, and only when its flag is true.
        return database.executeTransaction { realm ->

            realm.where(Premise::class.java)
                    .equalTo(Premise.FIELD_KEY, premiseKey)
                    .findFirst()?.let { premise ->

                if (incExpanseCashNumber) {
                    premise.localExpenseCashNumber = premise.localExpenseCashNumber?.plus(1)
                }

                if (incExpanseInvoiceNumber) {
                    premise.localExpenseInvoiceNumber = premise.localExpenseInvoiceNumber?.plus(1)
                }

                if (incExpanseCashDebtNumber) {
                    premise.localExpenseCashDebtNumber = premise.localExpenseCashDebtNumber?.plus(1)
                }

                realm.copyToRealmOrUpdate(premise)
            }
        }
    }

    @NewArchImplemetation
    fun getPremiseByKey(key: Long): Premise? {
        // blockingFirst blocks the calling thread until a Realm instance is emitted; the lookup
        // then runs synchronously and returns null when no premise has the key.
        val realm = database.realmInstancePublic().blockingFirst()
        return realm.findPremiseByKey(key)
    }
}
