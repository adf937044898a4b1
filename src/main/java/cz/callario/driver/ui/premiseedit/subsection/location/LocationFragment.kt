/*
 * Edits a premise's address, contact numbers, note and GPS coordinates in a unidirectional loop:
 * text changes and the GPS tap become intents sent through dispatch() to the presenter, and the
 * presenter answers with LocationUiModel states handled in onUiModel. Text fields are filled from
 * the model only on the first loaded state or when the model sets forceUpdateFields. The place
 * button launches the Play Services PlacePicker directly, and the chosen place returns through
 * onActivityResult as PlacePicked. A progress dialog follows the model's location-updating flag.
 */
package cz.callario.driver.ui.premiseedit.subsection.location

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import com.github.salomonbrys.kodein.instance
import com.google.android.gms.location.places.ui.PlacePicker
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.jakewharton.rxbinding2.view.clicks
import cz.callario.driver.R
import cz.callario.driver.ui.base.telnebex.BaseModelFragment
import cz.callario.driver.ui.dialog.ProgressDialogFragment
import cz.callario.driver.ui.premiseedit.view.ActionValueItem
import cz.callario.driver.ui.premiseedit.view.TextInputValueItem
import io.reactivex.rxkotlin.subscribeBy
import org.telnebex.presenter.PresenterFactory

class LocationFragment : BaseModelFragment<LocationUiModel, LocationPresenter>() {
  /**
   * Tag under which the progress dialog is kept in childFragmentManager, so a later state finds
   * and dismisses the same instance rather than adding another.
   */
  private val LOCATION_UPDATE_PROGRESS_DIALOG = "location_update_dialog"
  override val presenterClass = LocationPresenter::class.java
  override val presenterFactory by injector.instance<PresenterFactory<LocationPresenter>>()
  override val layoutResourceId = R.layout.fragment_premise_edit_subsection_location
  override val menuResource = R.menu.fragment_premise_edit_subsection
  /**
   * Looked up from the inflated view on every access; view!! throws if read before the view exists
   * or after it is destroyed.
   */
  override val toolbar
    get() = view!!.findViewById<Toolbar>(R.id.vToolbar)
  /**
   * Request code matched in onActivityResult to recognise the PlacePicker result.
   */
  private val REQUEST_PICK_LOCATION = 1000
  /**
   * Keeps later states from overwriting text the user is typing; as a plain field it starts false
   * again in a recreated fragment, which refills the fields.
   */
  private var textFieldsInitialized = false

  override fun setupActionBar(actionBar: ActionBar) {
    super.setupActionBar(actionBar)
    actionBar.setDisplayHomeAsUpEnabled(true)
    actionBar.setTitle(R.string.fragment_premise_edit_subsection_location_title)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Each text field maps its changes to a field-specific intent; only the pick-place button
    // skips the presenter and opens the picker itself.
    disposeWithView {
      this@LocationFragment.view!!.findViewById<TextInputValueItem>(R.id.vPremiseAddressStreet)
          .textChanges()
          .map { StreetChanged(it) }
          .subscribe(dispatch())
    }
    disposeWithView {
      this@LocationFragment.view!!.findViewById<TextInputValueItem>(R.id.vPremiseAddressCity)
          .textChanges()
          .map { CityChanged(it) }
          .subscribe(dispatch())
    }
    disposeWithView {
      this@LocationFragment.view!!.findViewById<TextInputValueItem>(R.id.vPremiseAddressPostCode)
          .textChanges()
          .map { PostCodeChanged(it) }
          .subscribe(dispatch())
    }
    disposeWithView {
      this@LocationFragment.view!!.findViewById<TextInputValueItem>(R.id.vPremiseAddressPhone)
          .textChanges()
          .map { PhoneChanged(it) }
          .subscribe(dispatch())
    }
    disposeWithView {
      this@LocationFragment.view!!.findViewById<TextInputValueItem>(R.id.vPremiseAddressMobile)
          .textChanges()
          .map { MobileChanged(it) }
          .subscribe(dispatch())
    }
    disposeWithView {
      this@LocationFragment.view!!.findViewById<TextInputValueItem>(R.id.vPremiseAddressNote)
          .textChanges()
          .map { NoteChanged(it) }
          .subscribe(dispatch())
    }
    disposeWithView {
      this@LocationFragment.view!!.findViewById<ActionValueItem>(R.id.vPremiseAddressGps)
          .clicks()
          .map { UpdateCoordinatesRequested }
          .subscribe(dispatch())
    }
    disposeWithView {
      this@LocationFragment.view!!.findViewById<ActionValueItem>(R.id.vPremiseAddressPickPlace)
          .clicks()
          .subscribeBy(onNext = { openPlacePicker() })
    }
  }

  override fun onUiModel(uiModel: LocationUiModel) {
    if (uiModel.isClosed) {
      activity?.finish()
    }
    // A state that is not yet loaded never writes the fields, even the first time; after one
    // write, only forceUpdateFields triggers another.
    if ((!textFieldsInitialized || uiModel.forceUpdateFields) && uiModel.isLoaded) {
      view!!.findViewById<TextInputValueItem>(R.id.vPremiseAddressStreet).text = uiModel.street
      view!!.findViewById<TextInputValueItem>(R.id.vPremiseAddressCity).text = uiModel.city
      view!!.findViewById<TextInputValueItem>(R.id.vPremiseAddressPostCode).text = uiModel.postCode
      view!!.findViewById<TextInputValueItem>(R.id.vPremiseAddressPhone).text = uiModel.phone
      view!!.findViewById<TextInputValueItem>(R.id.vPremiseAddressMobile).text = uiModel.mobile
      view!!.findViewById<TextInputValueItem>(R.id.vPremiseAddressNote).text = uiModel.note
      textFieldsInitialized = true
      // Tells the presenter the fields were written from the current model.
      dispatch(FieldsForceUpdated)
    }
    // With both coordinates, e.g. 50.08 and 14.42, the item reads "50.08, 14.42"; if either is
    // null it shows the tap-to-obtain prompt.
    view!!.findViewById<ActionValueItem>(R.id.vPremiseAddressGps).description =
        uiModel.latitude.let {
          if (uiModel.latitude == null || uiModel.longitude == null) {
            getString(R.string.fragment_premise_edit_subsection_location_tap_to_obtain_location)
          } else {
            "${uiModel.latitude}, ${uiModel.longitude}"
          }
        }

    showOrHideLocationUpdatingDialog(uiModel.isLocationUpdating)
  }

  private fun showOrHideLocationUpdatingDialog(isLocationUpdating: Boolean) {
    // Flushes pending transactions so a dialog shown by an immediately preceding call is found by
    // tag; otherwise two quick states could add a second dialog or miss the dismiss.
    childFragmentManager.executePendingTransactions()
    val fragment = childFragmentManager.findFragmentByTag(LOCATION_UPDATE_PROGRESS_DIALOG) as DialogFragment?
    if (isLocationUpdating) {
      // Dialog already present, so only one is ever shown.
      if (fragment != null) { return }
      ProgressDialogFragment.create(requireContext(),
          R.string.dialog_updating_location_title,
          R.string.dialog_updating_location_message)
          .show(childFragmentManager, LOCATION_UPDATE_PROGRESS_DIALOG)
    } else {
      if (fragment == null) { return }
      fragment.dismiss()
    }
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == android.R.id.home) {
      activity?.onBackPressed()
    } else if (item.itemId == R.id.aConfirm) {
      dispatch(ConfirmChanges)
    }
    // The superclass result is returned even for items handled here.
    return super.onOptionsItemSelected(item)
  }

  fun openPlacePicker() {
    val builder = PlacePicker.IntentBuilder()
    // Before any state arrives lastState is null and the picker opens without bounds; premise
    // coordinates win over the user's position, and equal corners give a single-point bounds.
    lastState?.apply {
      if (latitude != null && longitude != null) {
        val latLng = LatLng(latitude, longitude)
        builder.setLatLngBounds(LatLngBounds(latLng, latLng))
      } else if (userLatitude != null && userLongitude != null) {
        val latLng = LatLng(userLatitude, userLongitude)
        builder.setLatLngBounds(LatLngBounds(latLng, latLng))
      }
    }

    startActivityForResult(builder.build(activity),
        REQUEST_PICK_LOCATION)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == REQUEST_PICK_LOCATION) {
      if (resultCode == Activity.RESULT_OK) {
        // Only RESULT_OK is handled; a cancelled picker or a null place dispatches nothing.
        PlacePicker.getPlace(context, data)?.run { dispatch(PlacePicked(this)) }
      }
    }
  }
}
