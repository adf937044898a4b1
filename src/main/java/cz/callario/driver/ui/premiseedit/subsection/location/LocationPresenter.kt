/*
 * Runs the location part of the premise edit screen as a reactive presenter that turns UI events
 * into actions and folds them into one LocationUiModel. Each transformer filters the shared event
 * stream for one event type and maps it to actions; stateReducer then merges every action into the
 * current state. Field values arrive from the edit session when the view starts, from typed edits,
 * from a device location fix or from a picked place. On confirmation the state held at that moment
 * is written back into the shared PremiseEditSession, and only after that does the screen get the
 * Close action.
 */
package cz.callario.driver.ui.premiseedit.subsection.location

import com.github.salomonbrys.kodein.instance
import cz.callario.driver.model.data.premiseedit.PremiseEditSession
import cz.callario.driver.model.location.LocationService
import cz.callario.driver.model.parsing.AddressParser
import cz.callario.driver.ui.base.telnebex.presenter.BaseSessionPresenter
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import java.util.concurrent.TimeUnit
import org.telnebex.presenter.PresenterFactory
import org.telnebex.presenter.model.Action
import org.telnebex.view.events.ViewStarted
import org.telnebex.view.events.ViewStopped
import org.telnebex.view.model.UiEvent

class LocationPresenter : BaseSessionPresenter<LocationUiModel>() {

    /**
     * Starting state before any action; until an UpdateFields arrives, isLoaded keeps whatever
     * default LocationUiModel gives it.
     */
    override val initialState = LocationUiModel()

    /**
     * These three collaborators are resolved from Kodein by type; the session is the same object
     * the other premise edit subsections read and write.
     */
    private val editSession: PremiseEditSession by instance()
    private val location: LocationService by instance()
    private val addressParser: AddressParser by instance()

    private val observeState: ObservableTransformer<UiEvent, Action>
            = ObservableTransformer { events ->
                events.ofType(ViewStarted::class.java)
                        .flatMap {
                            // Each ViewStarted opens a new subscription to the session, and
                            // takeUntil ends it at the next ViewStopped. A null premise yields an
                            // UpdateFields with every field null, which keeps the previous values
                            // and only marks the state as loaded.
                            editSession.stateChanges()
                                    .map { (_, premise) ->
                                        UpdateFields(street = premise?.street,
                                                city = premise?.city,
                                                postCode = premise?.zip,
                                                latitude = premise?.locationLatitude,
                                                longitude = premise?.locationLongitude,
                                                phone = premise?.phone,
                                                mobile = premise?.mobile,
                                                note = premise?.addressNote
                                        )
                                    }
                                    .takeUntil(events.ofType(ViewStopped::class.java))
                        }
            }

    private val obtainUserLocation: ObservableTransformer<UiEvent, Action>
            = ObservableTransformer { events ->
                events.ofType(ViewStarted::class.java)
                        .take(1)
                        .flatMap {
                            // take(1) on both the start event and the fix means the user position
                            // is looked up once per presenter. A timeout after 5000 ms or any
                            // error ends in an empty stream, so the user coordinates then stay
                            // unset and no error reaches the presenter.
                            location.observeLocation()
                                    .take(1)
                                    .timeout(5000, TimeUnit.MILLISECONDS)
                                    .map { (userLocation) ->
                                        UpdateUserLocation(latitude = userLocation?.latitude,
                                                longitude = userLocation?.longitude)
                                    }
                                    .onErrorResumeNext(Observable.empty())
                        }
            }

    /**
     * Each typed edit sets just one field. An empty string is not null, so it does replace the
     * stored value in the reducer.
     */
    private val streetChangedTransformer: ObservableTransformer<UiEvent, Action>
            = ObservableTransformer { events ->
                events.ofType(StreetChanged::class.java)
                        .map { (street) ->
                            UpdateFields(street = street)
                        }
            }

    private val cityChangedTransformer: ObservableTransformer<UiEvent, Action>
            = ObservableTransformer { events ->
                events.ofType(CityChanged::class.java)
                        .map { (city) ->
                            UpdateFields(city = city)
                        }
            }

    private val postCodeChangedTransformer: ObservableTransformer<UiEvent, Action>
            = ObservableTransformer { events ->
                events.ofType(PostCodeChanged::class.java)
                        .map { (postCode) ->
                            UpdateFields(postCode = postCode)
                        }
            }

    private val phoneChangedTransformer: ObservableTransformer<UiEvent, Action>
            = ObservableTransformer { events ->
                events.ofType(PhoneChanged::class.java)
                        .map { (phone) ->
                            UpdateFields(phone = phone)
                        }
            }

    private val mobileChangedTransformer: ObservableTransformer<UiEvent, Action>
            = ObservableTransformer { events ->
                events.ofType(MobileChanged::class.java)
                        .map { (mobile) ->
                            UpdateFields(mobile = mobile)
                        }
            }

    private val noteChangedTransformer: ObservableTransformer<UiEvent, Action>
            = ObservableTransformer { events ->
                events.ofType(NoteChanged::class.java)
                        .map { (note) ->
                            UpdateFields(note = note)
                        }
            }

    private val updateCoordinatesTransformer: ObservableTransformer<UiEvent, Action>
            = ObservableTransformer { events ->
                events.ofType(UpdateCoordinatesRequested::class.java)
                        .flatMap {
                            // Every request first emits progress true through startWith, then
                            // waits for one fix for at most 5000 ms. On success progress false
                            // comes before the new coordinates; on timeout or error only progress
                            // false is emitted, so the indicator is always switched off.
                            location.observeLocation()
                                    .take(1)
                                    .timeout(5000, TimeUnit.MILLISECONDS)
                                    .flatMap { (coordinates) ->
                                        with(coordinates) {
                                            // If the fix carries null coordinates, the
                                            // UpdateFields keeps the previous latitude and
                                            // longitude.
                                            Observable.fromArray<Action>(
                                                    UpdateLocationProgress(isObtaining = false),
                                                    UpdateFields(latitude = this?.latitude, longitude = this?.longitude)
                                            )
                                        }

                                    }
                                    .onErrorReturnItem(UpdateLocationProgress(isObtaining = false))
                                    .startWith(UpdateLocationProgress(isObtaining = true))
                        }
            }

    /**
     * A picked place always supplies its coordinates, while street, city and post code come from
     * the parser. If parsing returns null, those three keep their previous values.
     */
    private val updateLocation: ObservableTransformer<UiEvent, Action>
        = ObservableTransformer { events ->
            events.ofType(PlacePicked::class.java)
                .map { (place) ->
                    val address = addressParser.parseAddressFromPlace(place)
                    // forceUpdate true marks the state so the view rewrites its input fields with
                    // the picked address instead of keeping what the user typed.
                    UpdateFields(street = address?.street, city = address?.city, postCode = address?.postalCode,
                            latitude = place.latLng.latitude, longitude = place.latLng.longitude, forceUpdate = true)
                }
        }

    private val persistLocalChanged: ObservableTransformer<UiEvent, Action>
            = ObservableTransformer { events ->
                events.ofType(ConfirmChanges::class.java)
                        .map {
                            // The state is read when the confirm event is handled, so it holds
                            // every edit reduced up to that point.
                            currentState
                        }
                        .flatMap { state ->
                            editSession.applyEdit { premise -> premise.run {
                                // All eight fields are copied, including nulls, so a field empty
                                // in the UI state becomes empty on the premise. The user position
                                // and the progress flags are not saved.
                                this.street = state.street
                                this.city = state.city
                                // The UI post code is stored as the premise zip, and the note
                                // below as addressNote.
                                this.zip = state.postCode
                                this.locationLatitude = state.latitude
                                this.locationLongitude = state.longitude
                                this.phone = state.phone
                                this.mobile = state.mobile
                                // Close is chained after applyEdit with andThen, so the screen
                                // closes only once the edit has finished; if the edit fails, Close
                                // is never emitted.
                                this.addressNote = state.note
                            } }.andThen(Observable.just(Close))
                        }
            }

    private val resetForceUpdate: ObservableTransformer<UiEvent, Action>
            = ObservableTransformer { events ->
                events.ofType(FieldsForceUpdated::class.java)
                        .map {
                            // Sent once the view reports it has rewritten the fields, so a later
                            // state emission does not overwrite the user's typing again.
                            ResetForceUpdate
                        }
            }

    /**
     * Every transformer composes the same shared event stream, so each one sees all events and
     * picks out only its own type.
     */
    override fun onCreateStreams(shared: Observable<out UiEvent>): Array<Observable<out Action>> = arrayOf(
            shared.compose(observeState),
            shared.compose(obtainUserLocation),
            shared.compose(streetChangedTransformer),
            shared.compose(cityChangedTransformer),
            shared.compose(postCodeChangedTransformer),
            shared.compose(phoneChangedTransformer),
            shared.compose(mobileChangedTransformer),
            shared.compose(noteChangedTransformer),
            shared.compose(updateCoordinatesTransformer),
            shared.compose(persistLocalChanged),
            shared.compose(updateLocation),
            shared.compose(resetForceUpdate)
    )

    /**
     * Every UpdateFields sets isLoaded to true, even the one built from the session state on start.
     * A null field in the action keeps the previous value, so a field can never be cleared back to
     * null through this reducer. forceUpdateFields is taken straight from the action, so each
     * UpdateFields overwrites any earlier pending flag.
     */
    override fun stateReducer(previousState: LocationUiModel, action: Action): LocationUiModel =
            when (action) {
                is UpdateFields -> previousState.copy(isLoaded = true,
                        street = action.street ?: previousState.street,
                        city = action.city ?: previousState.city,
                        postCode = action.postCode ?: previousState.postCode,
                        latitude = action.latitude ?: previousState.latitude,
                        longitude = action.longitude ?: previousState.longitude,
                        phone = action.phone ?: previousState.phone,
                        mobile = action.mobile ?: previousState.mobile,
                        note = action.note ?: previousState.note,
                        forceUpdateFields = action.forceUpdate)
                is UpdateUserLocation -> previousState.copy(userLatitude = action.latitude, userLongitude = action.longitude)
                is UpdateLocationProgress -> previousState.copy(isLocationUpdating = action.isObtaining)
                is ResetForceUpdate -> previousState.copy(forceUpdateFields = false)
                is Close -> previousState.copy(isClosed = true)
                else -> previousState
            }

    /**
     * Creates a fresh presenter; its dependencies are injected through the delegated properties
     * rather than passed in here.
     */
    class Factory : PresenterFactory<LocationPresenter>() {
        override fun newInstance() = LocationPresenter()

    }
}
