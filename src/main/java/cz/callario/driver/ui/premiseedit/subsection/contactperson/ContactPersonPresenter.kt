/*
 * Edits one contact person of a premise in a shared `PremiseEditSession`: the supply person when
 * the type is "supply", otherwise the sales person. Each transformer turns one kind of UI event
 * into an action, and `stateReducer` folds these actions into `ContactPersonUiModel`. While the
 * view is started, session changes refill the fields, and typed edits replace single fields. A
 * persist event writes the current model back into the session and then closes the screen.
 * `setContactPersonType` must be called before any stream runs, because the lateinit type is read
 * inside them.
 */
package cz.callario.driver.ui.premiseedit.subsection.contactperson

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.datamodel.persisted.remote.premise.PremiseContactPerson
import cz.callario.driver.model.data.premiseedit.PremiseEditSession
import cz.callario.driver.ui.base.telnebex.presenter.BaseSessionPresenter

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

import org.telnebex.presenter.PresenterFactory
import org.telnebex.presenter.model.Action
import org.telnebex.view.events.ViewStarted
import org.telnebex.view.events.ViewStopped
import org.telnebex.view.model.UiEvent

class ContactPersonPresenter : BaseSessionPresenter<ContactPersonUiModel>() {

    private val editSession: PremiseEditSession by instance()
    /**
     * Compared against "supply" in both the read path and the write path; reading it before
     * `setContactPersonType` throws an uninitialized-property exception.
     */
    private lateinit var contactPersonType: String

    override val initialState = ContactPersonUiModel()

    fun setContactPersonType(type: String) {
        contactPersonType = type
    }

    override fun onCreateStreams(shared: Observable<out UiEvent>): Array<Observable<out Action>> {
        return arrayOf(
                shared.compose(observeState),
                shared.compose(nameChangedTransformer),
                shared.compose(mobileChangedTransformer),
                shared.compose(phoneChangedTransformer),
                shared.compose(emailChangedTransformer),
                shared.compose(persistLocalChanges)
        )
    }

    override fun stateReducer(previousState: ContactPersonUiModel, action: Action): ContactPersonUiModel {
        return when(action) {
            is UpdateFields -> {
                // A null field in the action keeps the previous value, so single-field actions
                // leave the others untouched. For example, `UpdateFields(phone = "123")` changes
                // only phone, and a null can never clear a field here. `isLoaded` becomes true for
                // any `UpdateFields`, user edits included.
                previousState.copy(
                        isLoaded = true,
                        name = action.name ?: previousState.name,
                        mobile = action.mobile ?: previousState.mobile,
                        phone = action.phone ?: previousState.phone,
                        email = action.email ?: previousState.email
                )
            }
            is Close -> {
                // Set only after `persistLocalChanges` finishes its session edit.
                previousState.copy(isClosed = true)
            }
            else -> previousState
        }
    }

    private val observeState = ObservableTransformer<UiEvent, Action> { event ->
        event.ofType(ViewStarted::class.java).flatMap {
            // Each `ViewStarted` opens a new subscription to the session, and `takeUntil` ends it
            // at the next `ViewStopped`, so session updates reach the model only while the view is
            // visible.
            editSession.stateChanges()
                    .map { (_, premise) ->
                        val person = if (contactPersonType == "supply") premise?.supplyPerson else premise?.salesPerson
                        UpdateFields(
                                name = person?.name,
                                mobile = person?.mobile,
                                phone = person?.phone,
                                email = person?.email
                        )
                    }
                    .takeUntil(event.ofType(ViewStopped::class.java))
        }
    }

    private val nameChangedTransformer = ObservableTransformer<UiEvent, Action> { event ->
        event.ofType(NameChanged::class.java)
                .map {
                    UpdateFields(name = it.name)
                }
    }

    private val mobileChangedTransformer = ObservableTransformer<UiEvent, Action> { event ->
        event.ofType(MobileChanged::class.java)
                .map { UpdateFields(mobile = it.mobile) }
    }

    private val phoneChangedTransformer = ObservableTransformer<UiEvent, Action> { event ->
        event.ofType(PhoneChanged::class.java)
                .map { UpdateFields(phone = it.phone) }
    }

    private val emailChangedTransformer = ObservableTransformer<UiEvent, Action> { event ->
        event.ofType(EmailChanged::class.java)
                .map { UpdateFields(email = it.email) }
    }

    private val persistLocalChanges = ObservableTransformer<UiEvent, Action> { event ->
        event.ofType(PersistLocalChanges::class.java)
                .map { currentState }
                .flatMapSingle { model ->
                    editSession
                            .applyEdit {
                                if (contactPersonType == "supply") {
                                    // A missing person is created; an existing one is changed in
                                    // place. Either way it is assigned back to the premise.
                                    val person = it.supplyPerson ?: PremiseContactPerson.create()
                                    person.name = model.name
                                    person.mobile = model.mobile
                                    person.phone = model.phone
                                    person.email = model.email
                                    it.supplyPerson = person
                                } else {
                                    val person = it.salesPerson ?: PremiseContactPerson.create()
                                    person.name = model.name
                                    person.mobile = model.mobile
                                    person.phone = model.phone
                                    person.email = model.email
                                    it.salesPerson = person
                                }
                            }
                            .toSingle { Close }
                }
    }

    class Factory : PresenterFactory<ContactPersonPresenter>() {
        override fun newInstance(): ContactPersonPresenter {
            // No type is passed here, so the caller sets it afterwards through
            // `setContactPersonType`.
            return ContactPersonPresenter()
        }
    }
}
