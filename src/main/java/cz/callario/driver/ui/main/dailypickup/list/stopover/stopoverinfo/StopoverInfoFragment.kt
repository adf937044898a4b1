/*
 * Shows the details of one stopover (premise, dispatcher, marketing and customer notes, VAT
 * status, invoicing and outstanding debt) and lets the driver take or view a premise photo. The
 * fragment hands the stopover and daily-pickup keys from its arguments to StopoverInfoPresenter,
 * then renders each StopoverInfoUiModel in onUiModel. Two coroutines tied to the view lifecycle
 * follow the presenter's sending and error flows to drive a progress dialog, an error dialog and
 * the take-photo button. A photo taken through EasyImage comes back in onActivityResult and is
 * passed to presenter.sendPhoto.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.stopoverinfo

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.github.salomonbrys.kodein.instance
import cz.callario.driver.R
import cz.callario.driver.model.localization.datamodel.PremiseCurrency
import cz.callario.driver.ui.base.common.BaseDialogFragment
import cz.callario.driver.ui.base.telnebex.BaseModelFragment
import cz.callario.driver.ui.dialog.ProgressDialogFragment
import cz.callario.driver.ui.dialog.SimpleErrorDialog
import cz.callario.driver.ui.dialog.SimpleImageDialog
import cz.callario.driver.util.boolean
import cz.callario.driver.util.delegation.view.FragmentArgumentDelegate
import cz.callario.driver.util.long
import cz.callario.driver.util.view.setBigDecimal
import cz.callario.driver.util.view.gone
import cz.callario.driver.util.view.visible
import java.math.BigDecimal
import kotlinx.android.synthetic.main.fragment_stopover_info.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOn
import org.telnebex.presenter.PresenterFactory
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import pl.aprilapps.easyphotopicker.MediaFile
import pl.aprilapps.easyphotopicker.MediaSource
import androidx.fragment.app.DialogFragment

class StopoverInfoFragment : BaseModelFragment<StopoverInfoUiModel, StopoverInfoPresenter>(), BaseDialogFragment.DialogResultListener {

	override val presenterClass = StopoverInfoPresenter::class.java
	override val presenterFactory: PresenterFactory<StopoverInfoPresenter> by injector.instance()

	override val layoutResourceId = R.layout.fragment_stopover_info

	/**
	 * Built lazily because requireContext() only works once the fragment is attached; this one
	 * instance both opens the camera and handles the camera's result in onActivityResult.
	 */
	private val easyImage by lazy {
		EasyImage.Builder(requireContext())
			.allowMultiple(false)
			.build()
	}

	private val stopoverKey: Long by FragmentArgumentDelegate(this, ARG_STOPOVER_KEY, null, Long::class)

	private val dailyPickupKey: Long by FragmentArgumentDelegate(this, ARG_DAILY_PICKUP_KEY, null, Long::class)

	private val photoEnabled: Boolean by FragmentArgumentDelegate(this, ARG_PHOTO_ENABLED_KEY, null, Boolean::class)

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Keys are passed to the presenter only on a fresh start; when the fragment is restored
		// from saved state this is skipped, so the keys are not assigned again.
		if (savedInstanceState == null) {

			presenter.stopoverKey = stopoverKey
			presenter.dailyPickupKey = dailyPickupKey
		}

		// Collects on viewLifecycleOwner's scope, so collection stops when the view is destroyed
		// and starts again when onViewCreated runs for the next view.
		viewLifecycleOwner.lifecycleScope.launch {
			presenter.sending.collect { sending ->

				// Применяем отложенные транзакции, чтобы findFragmentByTag нашёл уже показанный диалог.
				childFragmentManager.executePendingTransactions()

				if (sending) {
					// Диалог ожидания.
					ProgressDialogFragment
						.create(
							requireContext(),
							R.string.empty_string,
							R.string.dialog_premise_photo_sending,
						)
						.show(childFragmentManager, DIALOG_TAG_SENDING_PHOTO)
				} else {
					// Dismisses the fragment under the sending tag if it is a DialogFragment; if
					// none is found, the as? cast yields null and nothing happens.
					childFragmentManager.findFragmentByTag(DIALOG_TAG_SENDING_PHOTO).let {
						(it as? DialogFragment)?.dismiss()
					}
				}

				// Кнопку «Сделать фото» прячем при каждом изменении состояния отправки.
				requireView().vButtonTakePhoto.setVisibility(View.GONE)
			}
		}

		// Each non-null error shows an error dialog through the parent fragment manager and brings
		// back the take-photo button for another try; null emissions are ignored.
		viewLifecycleOwner.lifecycleScope.launch {
			presenter.error.collect { error ->
				error?.let {
					SimpleErrorDialog.create(requireContext(), R.string.dialog_premise_photo_error)
						.show(parentFragmentManager, DIALOG_TAG_ERROR_SEND_PHOTO)

					// Если есть ошибка, то включаю кнопку для следующей
					// попытки.
					requireView().vButtonTakePhoto.setVisibility(View.VISIBLE)
				}
			}
		}

		// Opens the photo from the latest UI model in a dialog; if there is no model yet or it has
		// no photo, the click does nothing.
		requireView().vButtonShowPhoto.setOnClickListener {
			viewModel?.premisePhoto?.let { photo ->
				SimpleImageDialog
					.create(photo)
					.show(parentFragmentManager, DIALOG_TAG_PREMISE_PHOTO)
			}
		}

		requireView().vButtonTakePhoto.setOnClickListener {
			// canTakePhoto() is read once on the IO dispatcher and the camera is opened on the
			// main thread; the camera starts only when both the argument flag and the presenter
			// agree.
			viewLifecycleOwner.lifecycleScope.launch {
				// firstOrNull takes at most one value from the flow, so an empty flow gives null,
				// which keeps the camera closed just as false does.
				val can = presenter.canTakePhoto().flowOn(Dispatchers.IO).firstOrNull()
				if (photoEnabled && can == true) {
					easyImage.openCameraForImage(this@StopoverInfoFragment)
				}
			}
		}
	}

	/**
	 * Camera results arrive here; easyImage checks whether the result belongs to its own request
	 * and reports through the callback below.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)

		val activity = requireActivity()
		easyImage.handleActivityResult(
			requestCode,
			resultCode,
			data,
			activity,
			object : DefaultCallback() {
				override fun onImagePickerError(error: Throwable, source: MediaSource) {
					super.onImagePickerError(error, source)
					(error as java.lang.Throwable).printStackTrace()
				}

				// The picker was built with allowMultiple(false), so only the first file is used;
				// a result with no file sends nothing.
				override fun onMediaFilesPicked(imageFiles: Array<MediaFile>, source: MediaSource) {
					// Многофайлового режима нет.
					imageFiles.firstOrNull()?.file?.let { file ->
						presenter.sendPhoto(file)
					}
				}
			}
		)
	}

	override fun onUiModel(uiModel: StopoverInfoUiModel) {

		// The two photo buttons never show together: with photos enabled, a missing photo shows
		// take-photo and an existing photo shows show-photo; with photos disabled, both are
		// hidden.
		requireView().vButtonTakePhoto.visible = photoEnabled && uiModel.premisePhoto == null
		requireView().vButtonShowPhoto.visible = photoEnabled && uiModel.premisePhoto != null

		// Each note container is hidden when its text is null, empty or only whitespace.
		requireView().vDispatchingNoteContainer.gone = uiModel.dispatcherNote.isNullOrBlank()
		requireView().vDispatchingNote.text = uiModel.dispatcherNote

		requireView().vPremiseInfo.text = uiModel.premiseName

		requireView().vPremiseNoteContainer.gone = uiModel.premiseNote.isNullOrBlank()
		requireView().vPremiseNote.text = uiModel.premiseNote

		requireView().vMarketingNoteContainer.gone = uiModel.marketingOffer.isNullOrBlank()
		requireView().vMarketingNote.text = uiModel.marketingOffer

		requireView().vAddress.text = uiModel.addressInfo?.trim()

		requireView().vPremiseContacts.text = uiModel.premiseContacts?.trim()

		// Информация о клиенте.
		requireView().vCustomerInfo.text = uiModel.customerInfo?.trim()
		requireView().vCustomerAddress.text = uiModel.customerAddress?.trim()
		requireView().vStopoverDetailIco.text = uiModel.customerIco

		// A null paysVat is handled like false, so the no-VAT text is shown in the DIC field.
		if (uiModel.paysVat == true) {
			requireView().vStopoverDetailDic.text = uiModel.customerDic
			requireView().vStopoverDetailDPH.text = getString(R.string.fragment_stopover_info_invoiced)
		} else {
			requireView().vStopoverDetailDic.text = getString(R.string.fragment_stopover_info_doesnt_pay_vat)
			requireView().vStopoverDetailDPH.text = getString(R.string.fragment_stopover_info_not_invoiced)
		}

		// When invoiced is null, the let yields null and the field is cleared.
		requireView().vStopoverDetailInvoiced.text = uiModel.invoiced?.let {
			if (it) {
				getString(R.string.fragment_stopover_info_invoiced)
			} else {
				getString(R.string.fragment_stopover_info_not_invoiced)
			}
		}

		(uiModel.debtAmount ?: BigDecimal.ZERO).let { debtAmount ->
			if (0 == BigDecimal.ZERO.compareTo(debtAmount)) {
				// compareTo ignores scale, so a debt of 0.00 counts as zero and stays black,
				// whereas equals would treat 0.00 and 0 as different; a null debt is shown as zero
				// as well.
				requireView().vStopoverDetailDebt.setTextColor(Color.BLACK)
			} else {
				requireView().vStopoverDetailDebt.setTextColor(Color.RED)
			}
			requireView().vStopoverDetailDebt.setBigDecimal(debtAmount)

			// The currency string is looked up with PremiseCurrency.valueOf and its local text is
			// appended after the amount; with no currency, only the number is shown.
			uiModel.premiseCurrency?.let { premiseCurrency_ ->
				val premiseCurrency: PremiseCurrency = PremiseCurrency.valueOf(premiseCurrency_)
				val currency: String = premiseCurrency.local
				requireView().vStopoverDetailDebt.append(" $currency") // " " отделяет сумму от знака валюты
			}
		}
	}

	companion object {

		const val DIALOG_TAG_SENDING_PHOTO = "sending_photo_dialog_tag"

		const val DIALOG_TAG_ERROR_SEND_PHOTO = "error_send_photo_dialog_tag"

		const val DIALOG_TAG_TAKE_PHOTO = "take_photo_dialog_tag"

		/**
		 * Диалог отображения фотографии.
		 */
		const val DIALOG_TAG_PREMISE_PHOTO = "premise_photo_dialog_tag"

		const val ARG_STOPOVER_KEY = "stopover_key"

		const val ARG_DAILY_PICKUP_KEY = "daily_pickup_key"

		const val ARG_PHOTO_ENABLED_KEY = "photo_enabled_key"

		/**
		 * Builds the fragment with its three arguments under the same keys the argument delegates
		 * read, so the delegates find their values when the fragment starts.
		 */
		fun create(stopoverKey: Long, dailyPickupKey: Long, photoEnabled: Boolean): StopoverInfoFragment {
			return StopoverInfoFragment().apply {
				arguments = Bundle().apply {
					long(ARG_STOPOVER_KEY, stopoverKey)
					long(ARG_DAILY_PICKUP_KEY, dailyPickupKey)
					boolean(ARG_PHOTO_ENABLED_KEY, photoEnabled)
				}
			}
		}
	}
}
