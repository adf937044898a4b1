/*
 * Presents the details of one stopover (premise, customer, notes and debt) and lets the driver
 * upload a premise photo. On each view start it subscribes to the stopover identified by
 * stopoverKey, turns every valid emission into an UpdateFromStopover action, and stateReducer
 * copies that action into the UI model until the view stops. The photo features sit beside this
 * stream: canTakePhoto reads the stopover and daily pickup by their keys, and sendPhoto takes the
 * premise id from the current state. It reports progress and failures through the sending and
 * error state flows. Both keys must be set before the view starts or these methods are called.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.stopoverinfo

import androidx.lifecycle.viewModelScope
import com.github.salomonbrys.kodein.instance
import cz.callario.driver.core.annotation.NewArchImplemetation
import cz.callario.driver.datamodel.persisted.remote.DailyPickup
import cz.callario.driver.model.data.db.DailyPickups
import cz.callario.driver.model.data.db.Stopovers
import cz.callario.driver.model.sync.SyncService
import cz.callario.driver.photo.domain.SendPremisePhotoUseCase
import cz.callario.driver.ui.base.telnebex.presenter.BaseSessionPresenter
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.rxkotlin.ofType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import org.telnebex.presenter.PresenterFactory
import org.telnebex.presenter.model.Action
import org.telnebex.view.events.ViewStarted
import org.telnebex.view.events.ViewStopped
import org.telnebex.view.model.UiEvent
import java.io.File

class StopoverInfoPresenter : BaseSessionPresenter<StopoverInfoUiModel>() {

    /**
     * These dependencies are resolved through the injector delegate rather than passed in, so the
     * Factory can build the presenter without arguments.
     */
    private val stopovers: Stopovers by injector.instance()
    private val dailyPickups: DailyPickups by injector.instance()
    private val syncService: SyncService by injector.instance()
    private val sendPremisePhotoUseCase: SendPremisePhotoUseCase by injector.instance()

    /**
     * True only while the upload use case is running; observers get the read-only view below.
     */
    private val _sending = MutableStateFlow<Boolean>(false)
    val sending: StateFlow<Boolean> = _sending

    /**
     * Holds the failure from the last finished upload; a later upload that does not end in Error
     * sets it back to null.
     */
    private val _error = MutableStateFlow<Throwable?>(null)
    val error: StateFlow<Throwable?> = _error

    /**
     * -1 means unset; the value is read again on every ViewStarted and every canTakePhoto call, so
     * it must be assigned beforehand.
     */
    var stopoverKey: Long = -1
    var dailyPickupKey: Long = -1

    override val initialState: StopoverInfoUiModel = StopoverInfoUiModel()

    /**
     * Only UpdateFromStopover changes the state, and every field is replaced one-to-one, so a null
     * in the action overwrites an earlier non-null value.
     */
    override fun stateReducer(previousState: StopoverInfoUiModel, action: Action): StopoverInfoUiModel {
        return when (action) {
            is UpdateFromStopover -> previousState.copy(
                isProgressShown = action.isLoading,
                dispatcherNote = action.dispatcherNote,
                premiseId = action.premiseId,
                premisePhoto = action.premisePhoto,
                premiseNote = action.premiseNote,
                premiseCurrency = action.premiseCurrency,
                marketingOffer = action.marketingOffer,
                premiseName = action.premiseName,
                phoneNumbers = action.phoneNumbers,
                premiseContacts = action.premiseContacts,
                addressInfo = action.addressInfo,
                customerInfo = action.customerInfo,
                customerAddress = action.customerAddress,
                customerIco = action.customerIco,
                customerDic = action.customerDic,
                paysVat = action.paysVat,
                invoiced = action.invoiced,
                debtAmount = action.debtAmount
            )
            else -> previousState
        }
    }

    override fun onCreateStreams(shared: Observable<out UiEvent>): Array<Observable<out Action>> =
        arrayOf(shared.compose(observeStopover))

    private val observeStopover =
        ObservableTransformer<UiEvent, Action> { events ->
            events.ofType<ViewStarted>()
                .flatMap {

                    // Each ViewStarted opens a new subscription, and takeUntil ends it at the next
                    // ViewStopped, so a stop followed by a start does not leave two observers
                    // running.
                    stopovers.observeSingle(stopoverKey)
                        .filter { stopover -> stopover.result?.isValid == true }
                        .map { stopover ->
                            val result = stopover.result
                            // A null premise leaves every premise and customer field null, while
                            // dispatcherNote, marketingOffer and debt still come from the result.
                            val premise = result?.premise
                            UpdateFromStopover(
                                isLoading = stopover.inProgress,
                                dispatcherNote = result?.dispatcherNote,
                                premiseId = premise?.serverId,
                                premisePhoto = premise?.photo,
                                premiseNote = premise?.note,
                                premiseCurrency = premise?.currency,
                                marketingOffer = result?.marketingOffer,
                                premiseName = premise?.name,
                                phoneNumbers = premise?.phoneNumbers,
                                premiseContacts = premise?.premiseContacts,
                                addressInfo = premise?.fullAddress,
                                customerInfo = premise?.customer?.name,
                                customerAddress = premise?.customer?.getFullAddress(),
                                customerIco = premise?.customer?.ico,
                                customerDic = premise?.customer?.dic,
                                paysVat = premise?.customer?.paysVat,
                                invoiced = premise?.customer?.invoiced,
                                debtAmount = result?.debt
                            )
                        }
                        .takeUntil(events.ofType<ViewStopped>())
                }
        }

    /**
     * Builds presenters with no arguments, so the keys are set on the instance afterwards.
     */
    class Factory : PresenterFactory<StopoverInfoPresenter>() {
        override fun newInstance() = StopoverInfoPresenter()
    }

    // A photo can be taken only for a pickup in progress whose premise is not local and has no photo yet
    @NewArchImplemetation
    fun canTakePhoto(): Flow<Boolean> = flow {
        // blockingGet waits for both reads on the collecting thread before anything is emitted,
        // and a single Boolean is emitted once per collection.
        val stopover = stopovers.get(stopoverKey).blockingGet()
        val dailyPickup = dailyPickups.get(dailyPickupKey).blockingGet()
        // For a pickup in progress whose premise was not created locally and has no photo the
        // result is true; a pickup in any other state gives false.
        emit(
            (dailyPickup?.state == DailyPickup.STATE_IN_PROGRESS &&
                    stopover.premise?.createdLocally != true &&
                    stopover?.premise?.photo == null)
        )
    }

    @NewArchImplemetation
    fun sendPhoto(file: File) {
        // The upload runs in viewModelScope, so it is tied to the presenter's lifetime rather than
        // to the view's start and stop events.
        viewModelScope.launch {
            // Returns before the upload if the stopover has not reached the state yet, which ends
            // this coroutine while sending is still false.
            val premiseId = currentState.premiseId ?: return@launch
            _sending.value = true
            val result = sendPremisePhotoUseCase(
                SendPremisePhotoUseCase.Params(premiseId, file)
            )
            // Reset whatever the result is, before the result is inspected.
            _sending.value = false
            if (result is SendPremisePhotoUseCase.Result.OK)
                // The sync is triggered only after a successful upload, for the same premise id.
                syncService.premiseTriggerSync(premiseId)
            // An Error result stores its throwable, and any other result, including OK, stores
            // null.
            _error.value = (result as? SendPremisePhotoUseCase.Result.Error)?.error
        }
    }
}
