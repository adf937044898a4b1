/*
 * A form row that wraps an edit field and keeps its `text` property and the field's content in
 * step in both directions, publishing each distinct change through an Rx subject. Styled
 * attributes set the multiline flag, suffix, alignment and input kind, and initializeEditText maps
 * them onto the field's IME action, gravity, line limit and raw input type. Typing writes back
 * into `text`, whose setter redraws the field and emits. Equality checks on both sides stop this
 * round trip from repeating. Number kinds get end alignment, clear a zero value on focus, and are
 * not focused on click once enableCustomKeyboard has supplied a fragment manager.
 */
package cz.callario.driver.ui.premiseedit.view

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.FragmentManager
import cz.callario.driver.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.input_value_item_text_field.view.*
import java.math.BigDecimal

class TextInputValueItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseValueItem(context, attrs) {
    /**
     * A publish subject replays nothing, so a new subscriber sees only changes made after it
     * subscribes, not the current text.
     */
    private val textChangesSubject: PublishSubject<String> = PublishSubject.create()

    private var fragmentManager: FragmentManager? = null

    var text: String? = null
        set(value) {
            // Only a real change redraws and emits, so the setText inside updateContentViews
            // cannot echo back into a second emission; a null value is emitted as "".
            if (value != field) {
                field = value

                updateContentViews()
                textChangesSubject.onNext(value ?: "")
            }
        }

    var allowMultilineValue: Boolean = false
        set(value) {
            field = value
            notifyViewChanged()
        }

    var inputSuffix: String? = null
        set(value) {
            field = value
            notifyViewChanged()
            suffixChange()
        }

    var inputTextAlignment: Int = VALUE_ALIGN_START
        set(value) {
            field = value
            notifyViewChanged()
        }

    var inputType: Int = INPUT_TYPE_TEXT
        set(value) {
            field = value
            notifyViewChanged()
        }

    init {
        val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.TextInputValueItem, 0, 0)
        try {
            // Values are read by index, so the indices must follow the attribute order of
            // R.styleable.TextInputValueItem.
            allowMultilineValue = attributes.getBoolean(0, false)
            inputSuffix = attributes.getString(1)
            inputTextAlignment = attributes.getInt(3, VALUE_ALIGN_START)
            inputType = attributes.getInt(2, INPUT_TYPE_TEXT)
        } finally {
            attributes.recycle()
        }

        // Number kinds always get end alignment, whatever alignment the styled attributes gave.
        if (inputType == INPUT_TYPE_NUMBER || inputType == INPUT_TYPE_NUMBER_DECIMAL) {
            inputTextAlignment = VALUE_ALIGN_END
        }

        // This runs after the attribute block and the alignment override so it reads their final
        // values; the setters below do not call it again.
        initializeEditText()
    }

    fun initializeEditText() {
        vInputFieldHint.hint = title
        vInputValueSuffix.text = inputSuffix
        vInputField.imeOptions = EditorInfo.IME_ACTION_DONE
        vInputField.gravity = if (inputTextAlignment == VALUE_ALIGN_END) Gravity.END else Gravity.START
        // Integer.MAX_VALUE leaves the line count effectively unlimited.
        vInputField.maxLines = if (allowMultilineValue) Integer.MAX_VALUE else 1

        // Any inputType outside the four constants leaves the field's raw input type unchanged.
        when {
            inputType == INPUT_TYPE_TEXT -> {
                if (allowMultilineValue) {
                    vInputField.setRawInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE)
                } else {
                    vInputField.setRawInputType(InputType.TYPE_CLASS_TEXT)
                }
            }
            inputType == INPUT_TYPE_NUMBER -> vInputField.setRawInputType(InputType.TYPE_CLASS_NUMBER)
            inputType == INPUT_TYPE_NUMBER_DECIMAL -> vInputField.setRawInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
            inputType == INPUT_TYPE_PHONE_NUMBER -> vInputField.setRawInputType(InputType.TYPE_CLASS_PHONE)
        }
    }

    fun setCustomImeOptions(editorInfo: Int) {
        vInputField.imeOptions = editorInfo
    }

    fun enableCustomKeyboard(fragmentManager: FragmentManager) {
        this.fragmentManager = fragmentManager
        notifyViewChanged()
    }

    fun textChanges(): Observable<String> {
        return textChangesSubject
    }

    private fun suffixChange() {
        vInputValueSuffix.text = inputSuffix
    }

    override fun onFocusChanged(hasFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect)
        if (hasFocus) {
            vInputField.requestFocus()
        }
    }

    override fun onContentInflated() {
        vInputField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // avoid double update
                if (s.toString().compareTo(text ?: "") == 0) return
                // Each keystroke passes through the text setter, which updates subscribers.
                text = s.toString()
            }
        })

        // On focus, a number value that compares equal to zero is emptied; compareTo ignores
        // scale, so "0.00" is cleared while "0.5" stays, and text that cannot be parsed, such as
        // "abc", is left as it is.
        vInputField.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus && text != null && (inputType == INPUT_TYPE_NUMBER || inputType == INPUT_TYPE_NUMBER_DECIMAL)) {
                try {
                    val decimalValue = BigDecimal(text!!)
                    if (decimalValue.compareTo(BigDecimal.ZERO) == 0) {
                        // clear up zero value on focus
                        text = ""
                    }
                } catch (error: NumberFormatException) {
                    // no-op
                } catch (error: NullPointerException) {
                    // no-op
                }
            }
        }

        // Returning false leaves the editor action unconsumed, so the field's default handling
        // still runs.
        vInputField.setOnEditorActionListener { _, _, _ ->
            return@setOnEditorActionListener false
            // do not consume the event
        }
    }

    override fun updateContentViews() {
        // The caret is read before setText, because replacing the text moves the selection.
        val cursorPosition = vInputField.selectionStart
        if (!TextUtils.equals(vInputField.text, text)) {
            vInputField.setText(text)
        }

        // A caret at 0 moves to the end of the new text; any other caret is kept but clamped, so
        // position 7 with a new text of length 4 becomes 4.
        if (cursorPosition != 0) {
            val newCursorPosition = if (cursorPosition > vInputField.length()) {
                vInputField.length()
            } else {
                cursorPosition
            }
            vInputField.setSelection(newCursorPosition)
        } else {
            vInputField.setSelection(text?.length ?: 0)
        }
    }

    override fun onClicked() {
        super.onClicked()

        if (inputType == INPUT_TYPE_TEXT) {
            vInputField.requestFocus()
        } else if (inputType == INPUT_TYPE_NUMBER || inputType == INPUT_TYPE_NUMBER_DECIMAL) {
            // With a custom keyboard attached, a number field is not focused on click, while text
            // and phone fields always are.
            if (fragmentManager == null) {
                vInputField.requestFocus()
            }
        } else if (inputType == INPUT_TYPE_PHONE_NUMBER) {
            vInputField.requestFocus()
        }
    }

    override fun getContentLayoutId() = R.layout.input_value_item_text_field

    companion object {
        /**
         * These values are compared with the integers read from the styled attributes in init.
         */
        val VALUE_ALIGN_START = 0x0
        val VALUE_ALIGN_END = 0x1

        val INPUT_TYPE_TEXT = 0x0
        val INPUT_TYPE_NUMBER = 0x1
        val INPUT_TYPE_NUMBER_DECIMAL = 0x2
        val INPUT_TYPE_PHONE_NUMBER = 0x3
    }
}
