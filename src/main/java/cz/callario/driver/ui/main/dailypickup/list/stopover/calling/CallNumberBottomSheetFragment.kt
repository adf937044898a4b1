/*
 * Lets the driver dial one of the phone numbers passed in its arguments. Blank entries are
 * dropped; if exactly one number remains it is dialed at once, otherwise the numbers go to the
 * adapter and clicking an item dials it. Every dial goes through callPhoneNumber, which opens the
 * dialer and then dismisses the sheet.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.calling

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import cz.callario.driver.R
import cz.callario.driver.ui.base.common.BaseBottomSheetFragment
import cz.callario.driver.ui.shared.recyclerview.SimpleListStringAdapter
import kotlinx.android.synthetic.main.fragment_call_number_bottom_sheet.view.*

class CallNumberBottomSheetFragment : BaseBottomSheetFragment() {

    private val phoneNumbersAdapter = SimpleListStringAdapter<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_call_number_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().vPhoneNumbersRecycler.layoutManager = LinearLayoutManager(context)
        requireView().vPhoneNumbersRecycler.adapter = phoneNumbersAdapter

        // Null when no array was stored under the key, for example when the fragment was not built
        // with createWithPhoneNumbers.
        val phoneNumbers = arguments?.getStringArray(ARG_PHONE_NUMBERS)
            ?.filter { it.isNotBlank() }

        // Example: ["", "+420 601 234 567"] filters to one entry, so the dialer opens without the
        // list being shown.
        if (phoneNumbers != null && phoneNumbers.size == 1) {
            callPhoneNumber(phoneNumbers[0])
        } else {
            phoneNumbersAdapter.updateData(phoneNumbers?.toList())
            phoneNumbersAdapter.itemClicks().subscribe {
                callPhoneNumber(it.model)
            }
        }
    }

    private fun callPhoneNumber(phoneNumber: String) {
        // Keeps only digits and '+', so "+420 601-234 567" becomes "+420601234567".
        val trimmedPhoneNumber = phoneNumber.replace("[^0-9+]".toRegex(), "")
        // ACTION_DIAL only fills the number into the dialer, and the user still places the call.
        Intent(Intent.ACTION_DIAL).apply {
            data = Uri.parse("tel:$trimmedPhoneNumber")
            startActivity(this)
        }
        showsDialog = false
        dismissAllowingStateLoss()
    }

    companion object {
        val ARG_PHONE_NUMBERS = "phone_numbers"

        fun createWithPhoneNumbers(numbers: Array<String>): CallNumberBottomSheetFragment {
            val args = Bundle().apply {
                putStringArray(ARG_PHONE_NUMBERS, numbers)
            }
            return CallNumberBottomSheetFragment().apply {
                arguments = args
            }
        }
    }
}
