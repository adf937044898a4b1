/*
 * Presenter for the premise overview screen that turns view events into actions and folds those
 * actions into an OverviewUiModel. Three streams feed the reducer: premise snapshots from the
 * shared PremiseEditSession, driver configuration from SessionConfig, and the supplier list. The
 * other streams write user edits back into the session and emit no actions of their own. The
 * screen therefore learns about its own edits only when the session emits a new snapshot. After
 * every action, the reducer reruns validation for name, supplier, ico and dic.
 */
package cz.callario.driver.ui.premiseedit.overview

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.model.data.db.Suppliers
import cz.callario.driver.model.data.db.registers.Franchises
import cz.callario.driver.model.data.db.registers.PickupFrequencies
import cz.callario.driver.model.data.premiseedit.PremiseEditSession
import cz.callario.driver.model.features.validation.PremiseValidator
import cz.callario.driver.model.session.SessionConfig
import cz.callario.driver.ui.base.telnebex.presenter.BaseSessionPresenter
import cz.callario.driver.datamodel.persisted.remote.Customer
import cz.callario.driver.util.rx.endWith

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

import org.telnebex.presenter.PresenterFactory
import org.telnebex.presenter.model.Action
import org.telnebex.view.events.ViewStarted
import org.telnebex.view.events.ViewStopped
import org.telnebex.view.model.UiEvent

class OverviewPresenter : BaseSessionPresenter<OverviewUiModel>() {

    /**
     * Each dependency is a delegated property resolved from the injector when it is first read,
     * not when the presenter is constructed.
     */
    private val editSession: PremiseEditSession by injector.instance()
    private val suppliers: Suppliers by injector.instance()
    private val pickupFrequencies: PickupFrequencies by injector.instance()
    private val franchises: Franchises by injector.instance()
    private val validator: PremiseValidator by injector.instance()
    private val sessionConfig: SessionConfig by injector.instance()

    /**
     * Starting state before any action arrives; the reducer only ever copies from it or from later
     * states.
     */
    override val initialState: OverviewUiModel =
            OverviewUiModel()

    /**
     * Each ViewStarted opens a subscription to session state changes, and the matching ViewStopped
     * ends it. Null snapshots are dropped, so the screen keeps its last values while no premise is
     * present. The destructuring ignores the first component of each state.
     */
    private val observeSession = ObservableTransformer<UiEvent, Action> { events ->
        events.ofType(ViewStarted::class.java).flatMap {
            // listOfNotNull drops unset days without keeping their positions. For example, if only
            // openingHours1 and openingHours3 are set, openingTimes has two entries, and the
            // second one belongs to the third slot.
            editSession.stateChanges()
                    .filter { it.snapshot != null }
                    .map { (_,
                            snapshot,
                            hasBeenLoaded) ->
                        UpdateStateFromSession(
                                loaded = hasBeenLoaded,
                                name = snapshot?.name,
                                supplier = snapshot?.supplier,
                                address = snapshot?.fullAddress,
                                ico = snapshot?.customer?.ico,
                                dic = snapshot?.customer?.dic,
                                salesContactPerson = snapshot?.salesPerson,
                                supplyContactPerson = snapshot?.supplyPerson,
                                openingTimes = snapshot?.run { listOfNotNull(openingHours1, openingHours2, openingHours3, openingHours4, openingHours5, openingHours6, openingHours7) },
                                cleanOil = snapshot?.cleanOil,
                                dirtyOil = snapshot?.dirtyOil,
                                pickupFrequency = snapshot?.pickupFrequency,
                                otherGoods = snapshot?.otherGoods,
                                contractSignatureDate = snapshot?.contractDate,
                                franchise = snapshot?.franchise,
                                // a key of -1 marks a premise that has not been stored yet
                                isNewPremise = snapshot?.let { it.key == -1L })
                    }.takeUntil(events.ofType(ViewStopped::class.java))
        }
    }

    /**
     * Each configuration emission becomes an UpdateDriver action, which the reducer copies into
     * the driver field.
     */
    private val userCountryTransformer = ObservableTransformer<UiEvent, Action> { events ->
        events.ofType(ViewStarted::class.java).flatMap {
            sessionConfig.observeConfiguration().map { UpdateDriver(it) }
        }
    }

    /**
     * The supplier list is observed only while the view is started. The trailing
     * UpdateSuppliers(null) reaches the reducer as a null suppliers field in the state.
     */
    private val suppliersTransformer = ObservableTransformer<UiEvent, Action> { events ->
        events.ofType(ViewStarted::class.java).flatMap {
            suppliers.observeAll().map { UpdateSuppliers(it.result) }
                    .takeUntil(events.ofType(ViewStopped::class.java))
                    .endWith(UpdateSuppliers(null))
        }
    }

    /**
     * applyEdit returns a Completable, so after toObservable this stream emits no actions. The new
     * name reaches the UI only through observeSession.
     */
    private val nameFieldChanged = ObservableTransformer<UiEvent, Action> { events ->
        events.ofType(NameChanged::class.java).flatMapCompletable { event ->
            editSession.applyEdit { it.name = event.name }
        }.toObservable()
    }

    /**
     * The picked id is first resolved to a snapshot through a Single, and only then is the
     * snapshot stored on the premise.
     */
    private val supplierPicked = ObservableTransformer<UiEvent, Action> { events ->
        events.ofType(SupplierPicked::class.java).flatMapSingle { event ->
            suppliers.createSnapshot(event.supplierId)
        }.flatMapCompletable { supplierSnapshot ->
            editSession.applyEdit { it.supplier = supplierSnapshot }
        }.toObservable()
    }

    private val companyIdFieldChanged = ObservableTransformer<UiEvent, Action> { events ->
        events.ofType(CompanyIdChanged::class.java).flatMapCompletable { event ->
            editSession.applyEdit { premise -> premise.run {
                // A premise without a customer gets one, built from the premise, on its first ico
                // edit. Assigning it back attaches that new customer; for an existing one it
                // reassigns the same reference.
                val customer = this.customer ?: Customer(this)
                customer.ico = event.companyId
                this.customer = customer
            } }
        }.toObservable()
    }

    private val taxNumberFieldChanged = ObservableTransformer<UiEvent, Action> { events ->
        events.ofType(TaxNumberChanged::class.java).flatMapCompletable { event ->
            editSession.applyEdit { premise -> premise.run {
                // Same lazy customer creation as for ico, so either field can be edited first.
                val customer = this.customer ?: Customer(this)
                customer.dic = event.taxNumber
                this.customer = customer
            } }
        }.toObservable()
    }

    private val otherGoodsFieldChanged = ObservableTransformer<UiEvent, Action> { events ->
        events.ofType(OtherGoodsChanged::class.java).flatMapCompletable { event ->
            editSession.applyEdit { it.otherGoods = event.otherGoods }
        }.toObservable()
    }

    /**
     * Works like supplierPicked: the frequency id is resolved to a snapshot before the edit is
     * applied.
     */
    private val pickupFrequencyPicked = ObservableTransformer<UiEvent, Action> { events ->
        events.ofType(PickupFrequencyPicked::class.java).flatMapSingle {
            pickupFrequencies.createSnapshot(it.frequencyId)
        }.flatMapCompletable { frequency ->
            editSession.applyEdit { it.pickupFrequency = frequency }
        }.toObservable()
    }

    /**
     * Works like supplierPicked for franchises.
     */
    private val franchisePicked = ObservableTransformer<UiEvent, Action> { events ->
        events.ofType(FranchisePicked::class.java).flatMapSingle {
            franchises.createSnapshot(it.franchiseId)
        }.flatMapCompletable { franchise ->
            editSession.applyEdit { it.franchise = franchise }
        }.toObservable()
    }

    /**
     * The event's first component is destructured as the chosen date and stored as contractDate.
     */
    private val dealDatePicked = ObservableTransformer<UiEvent, Action> { events ->
        events.ofType(DealDatePicked::class.java).flatMapCompletable { (dealDate) ->
            editSession.applyEdit { it.contractDate = dealDate }
        }.toObservable()
    }

    /**
     * All transformers share one event stream. Only the first three return actions; the rest end
     * in Completables and contribute side effects only.
     */
    override fun onCreateStreams(shared: Observable<out UiEvent>): Array<Observable<out Action>> =
            arrayOf(shared.compose(observeSession),
                    shared.compose(userCountryTransformer),
                    shared.compose(suppliersTransformer),
                    shared.compose(nameFieldChanged),
                    shared.compose(companyIdFieldChanged),
                    shared.compose(taxNumberFieldChanged),
                    shared.compose(supplierPicked),
                    shared.compose(otherGoodsFieldChanged),
                    shared.compose(pickupFrequencyPicked),
                    shared.compose(dealDatePicked),
                    shared.compose(franchisePicked))

    /**
     * Returns a new state for every action and never mutates previousState.
     */
    override fun stateReducer(previousState: OverviewUiModel, action: Action): OverviewUiModel {
        // UpdateStateFromSession overwrites every premise field, so a null in the snapshot clears
        // that field. It leaves driver and suppliers untouched, and any other action type keeps
        // the state as it is.
        val result = when (action) {
            is UpdateStateFromSession -> previousState.copy(
                    loadedFields = action.loaded,
                    name = action.name,
                    supplier = action.supplier,
                    address = action.address,
                    ico = action.ico,
                    dic = action.dic,
                    salesContactPerson = action.salesContactPerson,
                    supplyContactPerson = action.supplyContactPerson,
                    openingTimes = action.openingTimes,
                    cleanOil = action.cleanOil,
                    dirtyOil = action.dirtyOil,
                    pickupFrequency = action.pickupFrequency,
                    otherGoods = action.otherGoods,
                    contractSignatureDate = action.contractSignatureDate,
                    franchise = action.franchise,
                    isNewPremise = action.isNewPremise)

            is UpdateDriver -> previousState.copy(driver = action.driver)
            is UpdateSuppliers -> previousState.copy(suppliers = action.suppliers)

            else -> previousState
        }

        // Validation runs after every action, including unrelated ones such as UpdateDriver. This
        // keeps the four flags in line with the current name, supplier, ico and dic.
        return result.copy(
                isNameValid = validator.validateName(result.name),
                isSupplierValid = validator.validateSupplier(result.supplier),
                isIcoValid = validator.validateIco(result.ico),
                isDicValid = validator.validateDic(result.dic))
    }

    /**
     * Gives the presenter framework a way to create a fresh OverviewPresenter on request.
     */
    class Factory : PresenterFactory<OverviewPresenter>() {
        override fun newInstance(): OverviewPresenter = OverviewPresenter()
    }
}
