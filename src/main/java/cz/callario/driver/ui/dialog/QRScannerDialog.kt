/*
 * Scans QR codes with the camera into an editable text field and returns the field's content
 * together with the caller's tag. The camera runs from onResume to onPause with this dialog
 * registered as the result handler. handleResult writes the decoded text into the field, which
 * enables Rescan and Save. Rescan clears the field and resumes the preview; Save dismisses with
 * result code 2 and a bundle holding the tag and the content. The tag comes from the arguments
 * written by create and is read through viewsTag.
 */
package cz.callario.driver.ui.dialog

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.rengwuxian.materialedittext.MaterialEditText
import cz.callario.driver.R
import cz.callario.driver.ui.base.common.BaseDialogFragment
import cz.callario.driver.util.android.vectorDrawable
import cz.callario.driver.util.delegation.view.FragmentArgumentDelegate
import cz.callario.driver.util.string
import me.dm7.barcodescanner.zxing.ZXingScannerView

class QRScannerDialog : BaseDialogFragment(), ZXingScannerView.ResultHandler {

    /**
     * Read from the "views_tag" argument set by create and returned unchanged in the Save result.
     */
    private val viewsTag by FragmentArgumentDelegate<Any, String>(this, "views_tag", null, String::class)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = LayoutInflater.from(context).inflate(
        R.layout.dialog_package_scanner,
        container, false
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setButtonTopImage(requireView().findViewById(R.id.vLightToggle), R.drawable.ic_flashlight)
        setButtonTopImage(requireView().findViewById(R.id.vRescan), R.drawable.ic_radiobox_blank)
        setButtonTopImage(requireView().findViewById(R.id.vSave), R.drawable.ic_debug_step_into)

        // Both buttons start disabled until the field holds text.
        requireView().findViewById<Button>(R.id.vRescan).isEnabled = false
        requireView().findViewById<Button>(R.id.vSave).isEnabled = false

        requireView().findViewById<MaterialEditText>(R.id.vCurrentBarcode).inputType =
            InputType.TYPE_CLASS_TEXT

        requireView().findViewById<MaterialEditText>(R.id.vCurrentBarcode).let {
            // Every text change, whether typed or set by handleResult, updates both buttons:
            // non-empty text enables them, and empty text, as after Rescan, disables them.
            subscribeWithView(it.textChanges()) { content ->
                requireView().findViewById<Button>(R.id.vRescan).isEnabled =
                        (content?.isNotEmpty() ?: false)
                requireView().findViewById<Button>(R.id.vSave).isEnabled = (content?.isNotEmpty()
                    ?: false)
            }
        }

        // Each click reads the current flash state and sets its opposite.
        subscribeWithView(requireView().findViewById<Button>(R.id.vLightToggle).clicks()) {
            requireView().findViewById<ZXingScannerView>(R.id.vScannerView).setFlash(
                !requireView()
                    .findViewById<ZXingScannerView>(R.id.vScannerView).flash
            )
        }

        subscribeWithView(requireView().findViewById<Button>(R.id.vRescan).clicks()) {
            // Clearing the field also fires textChanges, which disables the buttons; the explicit
            // disabling below sets the same state.
            requireView().findViewById<MaterialEditText>(R.id.vCurrentBarcode).setText("")
            // Passes this dialog as the handler again while resuming the preview, so the next
            // scanned code arrives in handleResult.
            requireView().findViewById<ZXingScannerView>(R.id.vScannerView)
                .resumeCameraPreview(this)
            requireView().findViewById<Button>(R.id.vRescan).isEnabled = false
            requireView().findViewById<Button>(R.id.vSave).isEnabled = false
        }

        subscribeWithView(requireView().findViewById<Button>(R.id.vSave)
            .clicks()) {
            val content = requireView().findViewById<MaterialEditText>(R.id.vCurrentBarcode).text
                .toString()
            // The keys match EXTRA_VIEWS_TAG and EXTRA_QR_CONTENT, which callers can use to read
            // the result.
            dismissWithResult(2, Bundle().apply {
                string("views_tag", viewsTag)
                string("qr_content", content)
            })
        }

        // Limits decoding to QR codes, so other barcode formats are not reported.
        requireView().findViewById<ZXingScannerView>(R.id.vScannerView).setFormats(
            listOf(BarcodeFormat.QR_CODE)
        )
    }

    override fun onResume() {
        super.onResume()

        // The handler is set before startCamera on every resume, and the camera is stopped in
        // onPause, so it is open only while the dialog is resumed.
        requireView().findViewById<ZXingScannerView>(R.id.vScannerView).setResultHandler(this)
        requireView().findViewById<ZXingScannerView>(R.id.vScannerView).startCamera()
    }

    override fun onPause() {
        super.onPause()

        requireView().findViewById<ZXingScannerView>(R.id.vScannerView)?.stopCamera()
    }

    /**
     * The decoded text replaces the field content; a null result sets null text. The buttons are
     * enabled here directly as well as through textChanges.
     */
    override fun handleResult(rawResult: Result?) {
        requireView().findViewById<MaterialEditText>(R.id.vCurrentBarcode)
            .setText(rawResult?.text)
        requireView().findViewById<Button>(R.id.vRescan).isEnabled = true
        requireView().findViewById<Button>(R.id.vSave).isEnabled = true
    }

    /**
     * Places the vector drawable above the button text and tints it with a color state list, so
     * the icon's color can change with the button's state.
     */
    private fun setButtonTopImage(button: Button, drawable: Int) {
        button.setCompoundDrawablesWithIntrinsicBounds(
            null,
            button.vectorDrawable(drawable) {
                setTintList(resources.getColorStateList(R.color.button_text_color_state))
            }, null, null
        )
    }

    companion object {
        const val EXTRA_QR_CONTENT = "qr_content"
        const val EXTRA_VIEWS_TAG = "views_tag"

        /**
         * The tag is stored under "views_tag", which viewsTag reads and the Save result returns.
         */
        fun create(tag: String): QRScannerDialog {
            return QRScannerDialog().apply {
                arguments = Bundle().apply {
                    string("views_tag", tag)
                }
            }
        }
    }
}
