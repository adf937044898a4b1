/*
 * Shows a signature pad with a name that is either picked from a spinner of contacts or typed for
 * a new contact, and reports the outcome through OnConfirmListener. createAdapter fills the
 * spinner and the list property, whose last entry stands for a new contact. The spinner's
 * selection listener keeps selectedName in step, and the confirm button reads it to choose between
 * the picked name and the typed one.
 */
package cz.callario.driver.signatures.system.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import cz.callario.driver.R
import cz.callario.driver.datamodel.persisted.remote.PremiseContactSigner
import cz.callario.driver.signatures.domain.model.SignatureType
import cz.callario.driver.util.view.visible
import kotlinx.android.synthetic.main.view_signature_pad.view.*

class SignaturePadView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    interface OnConfirmListener {
        fun onConfirm(signatureImage: Bitmap, signatureName: String, isNewContact: Boolean)
        fun onClose()
    }

    var onConfirmListener: OnConfirmListener? = null
    private var signatureType: SignatureType? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_signature_pad, this)
        vButtonClose.setOnClickListener { onConfirmListener?.onClose() }
        vButtonClear.setOnClickListener { vSignaturePad.clear() }
        vButtonConfirm.setOnClickListener {
            onConfirmListener?.let {
                val signatureImage = getSignatureBitmap()
                // A picked contact wins over the text field. selectedName stays null when the
                // new-contact entry is chosen or no contacts were given, so both cases count as a
                // new contact.
                var signatureName: String = selectedName ?: vSignatureName.text.toString()
                val isNewContact = selectedName == null
                // Only CUSTOMER signatures require a name for a new contact. An empty one marks
                // the field with an error and skips the listener.
                if (signatureType == SignatureType.CUSTOMER && isNewContact && signatureName.isEmpty()) {
                    vSignatureName.error = ""
                    return@setOnClickListener
                }
                it.onConfirm(signatureImage, signatureName, isNewContact)
            }
        }

        vNamesSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // With two contacts the list holds three items and lastIndex is 2, so only
                // position 2 shows the name field and clears selectedName. With an empty contact
                // list, position 0 is already the new-contact entry.
                val isNewContact = position == list.lastIndex
                vSignatureContactInputLayout.visible = isNewContact
                selectedName = if (isNewContact) null else list[position]
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

        }

    }

    fun getSignatureBitmap(): Bitmap {
        return vSignaturePad.signatureBitmap
    }

    fun setSignatureType(signatureType: SignatureType) {
        this.signatureType = signatureType
    }

    var list: List<String> = emptyList()
    var selectedName: String? = null

    fun createAdapter(contacts: List<PremiseContactSigner>?) {
        // Null contacts hide the whole contact section and leave list empty, so confirm falls back
        // to the typed name.
        contacts ?: run {
            vSignatureContactLayout.visible = false; return
        }
        val list = contacts.map { it.firstName + " " + it.lastName }.toMutableList()
        // The new-contact label is appended last, which the selection listener relies on through
        // lastIndex.
        list.add(context.getString(R.string.new_contact))
        val adapter = Adapter(context, list)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        vNamesSpinner.adapter = adapter
        this.list = list
    }

    fun prefillName(name: String) {
        vSignatureName.setText(name)
    }

    private class Adapter(context: Context, contacts: List<String>) : ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, contacts)

}
