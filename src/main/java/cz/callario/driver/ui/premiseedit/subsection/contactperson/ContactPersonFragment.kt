/*
 * Edits one contact person whose type, "sales" or "supply", arrives through the fragment arguments
 * set by create(). onViewCreated passes that type to the presenter, then turns the text changes of
 * the name, mobile, phone and email fields into NameChanged, MobileChanged, PhoneChanged and
 * EmailChanged actions sent through dispatch(). The presenter answers through onUiModel. That
 * method fills the fields only once, from the first loaded model, and it finishes the activity
 * once a model is marked closed. The confirm menu item only dispatches PersistLocalChanges, and
 * any closing waits for a later model.
 */
package cz.callario.driver.ui.premiseedit.subsection.contactperson

import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.R
import cz.callario.driver.ui.base.telnebex.BaseModelFragment
import cz.callario.driver.ui.premiseedit.view.TextInputValueItem

import org.telnebex.presenter.PresenterFactory

class ContactPersonFragment : BaseModelFragment<ContactPersonUiModel, ContactPersonPresenter>() {

    companion object {

        const val EXTRA_CONTACT_PERSON_TYPE = "contact_person_type"

        /**
         * The type is kept in the arguments Bundle, which Android restores when it re-creates the
         * fragment, so the type is not lost.
         */
        fun create(personType: String): ContactPersonFragment {
            val bundle = Bundle()
            bundle.putString(EXTRA_CONTACT_PERSON_TYPE, personType)

            return ContactPersonFragment().also { it.arguments = bundle }
        }
    }

    override val presenterClass: Class<ContactPersonPresenter> = ContactPersonPresenter::class.java

    override val presenterFactory: PresenterFactory<ContactPersonPresenter> by injector.instance()

    override val layoutResourceId: Int = R.layout.fragment_premise_edit_subsection_contact_person

    override val menuResource: Int = R.menu.fragment_premise_edit_subsection

    /**
     * Uses view!!, so reading the toolbar before the view exists, or after it is destroyed,
     * throws.
     */
    override val toolbar: Toolbar
        get() = view!!.findViewById(R.id.vToolbar)

    /**
     * Once the fields are filled from a loaded model, this stays true, so later models never
     * overwrite what the user has typed.
     */
    private var textFieldsInitialized = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // When the argument is missing, the presenter is never given a type, and setupActionBar
        // later throws.
        arguments?.getString(EXTRA_CONTACT_PERSON_TYPE)?.let { personType ->
            presenter.setContactPersonType(personType)
        }

        disposeWithView {
            this@ContactPersonFragment.view!!.findViewById<TextInputValueItem>(R.id.vPersonName)
                .textChanges()
                .map(::NameChanged)
                .subscribe(dispatch())
        }

        disposeWithView {
            this@ContactPersonFragment.view!!.findViewById<TextInputValueItem>(R.id.vPersonMobile)
                .textChanges()
                .map(::MobileChanged)
                .subscribe(dispatch())
        }

        disposeWithView {
            this@ContactPersonFragment.view!!.findViewById<TextInputValueItem>(R.id.vPersonPhone)
                .textChanges()
                .map(::PhoneChanged)
                .subscribe(dispatch())
        }

        disposeWithView {
            this@ContactPersonFragment.view!!.findViewById<TextInputValueItem>(R.id.vPersonEmail)
                .textChanges()
                .map(::EmailChanged)
                .subscribe(dispatch())
        }
    }

    override fun setupActionBar(actionBar: ActionBar) {
        super.setupActionBar(actionBar)
        actionBar.setDisplayHomeAsUpEnabled(true)
        // Only the exact strings "sales" and "supply" are accepted; a null or any other value
        // throws IllegalArgumentException.
        when (arguments?.getString(EXTRA_CONTACT_PERSON_TYPE)) {
            "sales" -> actionBar.setTitle(R.string.fragment_premise_edit_subsection_contact_person_sales_title)
            "supply" -> actionBar.setTitle(R.string.fragment_premise_edit_subsection_contact_person_supply_title)
            else -> throw IllegalArgumentException()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Both branches fall through to the super call; confirm does not close the screen by
        // itself.
        if (item.itemId == android.R.id.home) activity?.onBackPressed()
        else if (item.itemId == R.id.aConfirm) dispatch(PersistLocalChanges)
        return super.onOptionsItemSelected(item)
    }

    override fun onUiModel(uiModel: ContactPersonUiModel) {
        // A closed model is handled first, so the fields are never touched on the way out.
        if (uiModel.isClosed) {
            activity?.finish()
            return
        }

        if (!textFieldsInitialized) {
            // Models that arrive before loading finishes leave the flag false, so the first loaded
            // model fills all four fields.
            if (uiModel.isLoaded) {
                view!!.findViewById<TextInputValueItem>(R.id.vPersonName).text = uiModel.name
                view!!.findViewById<TextInputValueItem>(R.id.vPersonMobile)
                    .text = uiModel.mobile
                view!!.findViewById<TextInputValueItem>(R.id.vPersonPhone)
                    .text = uiModel.phone
                view!!.findViewById<TextInputValueItem>(R.id.vPersonEmail)
                    .text = uiModel.email
                textFieldsInitialized = true
            }
        }
    }
}
