/*
 * Turns bound EditText fields into BigDecimal inputs that are edited through an on-screen keypad
 * instead of the system keyboard. Each bound view is wrapped in a Field, stored in a SparseArray
 * under its id, which owns the value and writes it back as text. A key press goes from a Keyboard
 * button to onFieldInput. That method finds the Field of the focused view, computes the new value
 * for the key type, stores it, and has the Keyboard refresh the backspace and dot keys. Bind and
 * focus fields only after onViewCreated, because the focus listener and the input handler both
 * call into the lateinit keyboard.
 */
package cz.callario.driver.ui.customkeyboard

import android.content.Context
import android.os.Bundle
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import androidx.annotation.IdRes
import cz.callario.driver.R
import cz.callario.driver.logger.system.views.LoggableButton
import cz.callario.driver.logger.system.views.LoggableImageButton
import cz.callario.driver.ui.base.common.BaseFragment
import cz.callario.driver.util.toSimpleString
import timber.log.Timber
import java.math.BigDecimal
import kotlin.math.max

class CustomKeyboardFragment : BaseFragment() {

    override val layoutResourceId: Int = R.layout.fragment_custom_keyboard

    /**
     * Keyed by the id passed to bindField, but lookups use the focused view's own id, so the two
     * must match.
     */
    private val mFieldsValues = SparseArray<Field>()

    /**
     * When true, the next digit replaces the value instead of appending to it.
     */
    var rewriteValue = false

    lateinit var keyboard: Keyboard
        private set

    /**
     * Stays -1 until a bound field gains focus; ENTER reports the field it names.
     */
    private var currentFocusedField = -1

    /**
     * Set by DOT so that the next digit goes after the point, even on a whole value; NUMBER and
     * DELETE clear it, while BULK and CLEAR leave it set.
     */
    private var nextInputDecimal = false

    var bulkSize : BigDecimal = BigDecimal.ONE

    /**
     * The focus listener ignores focus loss, so this is only ever called with true.
     */
    var fieldFocusChangeListener: (view: View, focus: Boolean) -> Unit = { _, _ -> }

    var onConfirmationAction: (view: View) -> Unit = { }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The Keyboard looks up the keypad buttons in the inflated view, so it can only be built
        // here.
        keyboard = Keyboard(view,this)
    }

    /**
     * Returns null and does nothing when the activity has no focused view; otherwise it returns
     * the edited Field so the caller can refresh the keys.
     */
    private fun onFieldInput(action: KeyType, number: Int) : Field?{
        val focusedFieldId = (activity?.currentFocus ?: return null).id
        val field = mFieldsValues.get(focusedFieldId)

        var newValue = field.value

        Timber.v("onFieldInput ACTION: ${action.name}, NUMBER=$number, field: decimals=${field.decimals}, value=${field.value.toPlainString()}")

        when(action){
            KeyType.NUMBER -> {
                // clear the value for new input
                if(rewriteValue){
                    // Assigning zero right away rewrites the text and resets decimals even when
                    // the result stays zero, as with key 0.
                    newValue = BigDecimal.ZERO
                    field.value = newValue
                }


                // From zero, the digit becomes the whole value or the first fraction digit: after
                // DOT on 0, key 5 gives 0.5; on 0.0, key 3 gives 0.03.
                newValue = if (newValue.compareTo(BigDecimal.ZERO) == 0) {
                    if((nextInputDecimal || field.decimals > 0)) {
                        newValue.add(BigDecimal.valueOf(number.toLong(), field.decimals + 1))
                    }else{
                        BigDecimal(number)
                    }
                } else {
                    // With decimals or a pending dot, the digit goes one place further right: 12.3
                    // plus key 4 gives 12.34, and key 0 gives 12.30. A whole value shifts left
                    // instead: 12 plus key 4 gives 124.
                    if (field.decimals > 0 || nextInputDecimal) {
                        if (number != 0) {
                            newValue.add(BigDecimal(number).divide(BigDecimal.TEN.pow(field.decimals + 1)))
                        } else {
                            newValue.add(BigDecimal.valueOf(0, field.decimals + 1))
                        }
                    } else {
                        newValue.multiply(BigDecimal.TEN).add(BigDecimal(number))
                    }
                }

                // A field without decimals truncates the result in its setter, so 12, DOT, 5 ends
                // as 12.
                nextInputDecimal = false
            }
            KeyType.DELETE -> {
                // Lowering the scale drops the last fraction digit, so 12.34 becomes 12.3 and 12.3
                // becomes 12; a whole value is divided toward zero, so 124 becomes 12 and 7
                // becomes 0.
                newValue = if (field.decimals > 0) {
                    newValue.setScale(field.decimals - 1, BigDecimal.ROUND_DOWN)
                } else {
                    newValue.divide(BigDecimal.TEN, 0, BigDecimal.ROUND_DOWN)
                }

                nextInputDecimal = false
            }
            KeyType.BULK -> {
                // calculate bulk value
                val minValue = getFieldMinValue(focusedFieldId)
                // number is +1 or -1, so this is one bulkSize step up or down.
                var stepCount = bulkSize.multiply(BigDecimal(number))

                newValue = newValue.add(stepCount)

                // The minimum applies only here. For example, bulkSize 0.5 and value 0.2 with a
                // decrement give -0.3, which is clamped to a minimum of 0.
                if (newValue < minValue) newValue = minValue
            }
            KeyType.CLEAR -> {
                // ZERO has scale 0, so the field also loses its decimals and the dot key shows
                // again.
                newValue = BigDecimal.ZERO
            }
            KeyType.DOT -> {
                // The value stays the same, so the point only appears once a digit follows.
                nextInputDecimal = true
            }
            KeyType.ENTER -> {
                onConfirmationAction(mFieldsValues.get(currentFocusedField).field)
            }
        }


        Timber.v("onFieldInput newValue: ${newValue.toPlainString()}")

        // BigDecimal equality includes scale, so going from 12.3 to 12.30 counts as a change that
        // rewrites the text.
        if(field.value != newValue){
            field.value = newValue
            keyboard.updateLayout(field)
        }

        // Any key clears the flag, so a rewrite applies only to the very next press.
        rewriteValue = false

        return field
    }

    private val mFieldTouchListener = object : View.OnTouchListener {
        // Returning true consumes the touch, so the EditText never handles it itself; the field
        // only takes focus.
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // disable keyboard
            (activity?.applicationContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

            // and focus
            if(v != activity?.window?.currentFocus) v.requestFocus()

            return true
        }
    }

    private val mFieldFocusListener = object: View.OnFocusChangeListener{
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (hasFocus) {
                val id = v.id
                if(mFieldsValues.get(id) != null) {
                    currentFocusedField = id

                    keyboard.updateLayout(mFieldsValues.get(id))
                }
                // Fires for any view that has this listener, even one missing from the map.
                fieldFocusChangeListener(v, hasFocus)
            }
        }
    }

    /**
     * Rebinding an id replaces its Field. A new Field starts at zero and leaves the view's text
     * untouched until its value is set.
     */
    fun bindField(@IdRes id: Int, field: EditText, decimal: Boolean){
        field.setOnTouchListener(mFieldTouchListener)
        field.onFocusChangeListener = mFieldFocusListener
        // hardware key events are consumed, input goes through the custom keyboard
        field.setOnKeyListener { _, _, _ -> true }

        mFieldsValues.put(id, Field(field, decimal))
    }

    fun getFieldMinValue(@IdRes field: Int) = mFieldsValues.get(field).minimumValue

    /**
     * toInt drops the fraction, so 12.9 gives 12; an unbound id lands in the NullPointerException
     * branch and returns 0.
     */
    fun getFieldAsInteger(@IdRes field: Int) : Int?{
        return try {
            getFieldValue(field).toInt()
        } catch (e: NumberFormatException) {
            Timber.e(e)
            0
        } catch (e: NullPointerException) {
            Timber.e(e)
            0
        }
    }

    fun getFieldAsFloat(@IdRes field: Int) : Float{
        return try {
            getFieldValue(field).toFloat()
        } catch (e: NumberFormatException) {
            Timber.e(e)
            0f
        } catch (e: NullPointerException) {
            Timber.e(e)
            0f
        }
    }

    fun getFieldValue(@IdRes field: Int) : BigDecimal = mFieldsValues.get(field).value

    /**
     * The setter updates the text and truncates whole-number fields, but the keys are not
     * refreshed until the next focus gain or key press.
     */
    fun setFieldValue(@IdRes field: Int, newValue: BigDecimal){
        mFieldsValues.get(field).value = newValue
    }

    fun setFieldMinValue(@IdRes field: Int, minValue: BigDecimal){
        mFieldsValues.get(field).minimumValue = minValue
    }

    fun focusField(@IdRes field: Int){
        val fc : Field = mFieldsValues.get(field)
        // currentFocusedField is recorded only if requestFocus succeeds.
        if (fc.focus()) {
            currentFocusedField = field
        }
    }

    class Keyboard(private val view: View, private val fragment: CustomKeyboardFragment){
        /**
         * While false, updateLayout leaves alone the keys that setNumberInputEnabled hid.
         */
        private var numberInputEnabled = true

        init{
            // The extra argument is the digit for number keys and the sign for bulk keys; the
            // other keys ignore it.
            view.findViewById<LoggableImageButton>(R.id.vKeyBackspace).setOnClickListener { onFieldInput(KeyType.DELETE, 1) }
            view.findViewById<LoggableImageButton>(R.id.vKeyEnter).setOnClickListener { onFieldInput(KeyType.ENTER, 0) }
            view.findViewById<LoggableImageButton>(R.id.vKeyClear).setOnClickListener { onFieldInput(KeyType.CLEAR, 0) }

            view.findViewById<LoggableButton>(R.id.vKeyDot).setOnClickListener { onFieldInput(KeyType.DOT, 0) }

            view.findViewById<LoggableButton>(R.id.vKeyIncrement).setOnClickListener { onFieldInput(KeyType.BULK, 1) }
            view.findViewById<LoggableButton>(R.id.vKeyDecrement).setOnClickListener { onFieldInput(KeyType.BULK, -1) }

            view.findViewById<LoggableButton>(R.id.vKey0).setOnClickListener { onFieldInput(KeyType.NUMBER, 0) }
            view.findViewById<LoggableButton>(R.id.vKey1).setOnClickListener { onFieldInput(KeyType.NUMBER, 1) }
            view.findViewById<LoggableButton>(R.id.vKey2).setOnClickListener { onFieldInput(KeyType.NUMBER, 2) }
            view.findViewById<LoggableButton>(R.id.vKey3).setOnClickListener { onFieldInput(KeyType.NUMBER, 3) }
            view.findViewById<LoggableButton>(R.id.vKey4).setOnClickListener { onFieldInput(KeyType.NUMBER, 4) }
            view.findViewById<LoggableButton>(R.id.vKey5).setOnClickListener { onFieldInput(KeyType.NUMBER, 5) }
            view.findViewById<LoggableButton>(R.id.vKey6).setOnClickListener { onFieldInput(KeyType.NUMBER, 6) }
            view.findViewById<LoggableButton>(R.id.vKey7).setOnClickListener { onFieldInput(KeyType.NUMBER, 7) }
            view.findViewById<LoggableButton>(R.id.vKey8).setOnClickListener { onFieldInput(KeyType.NUMBER, 8) }
            view.findViewById<LoggableButton>(R.id.vKey9).setOnClickListener { onFieldInput(KeyType.NUMBER, 9) }
        }

        /**
         * Backspace is hidden and disabled while the value is zero; the dot key is hidden once the
         * value has fraction digits.
         */
        fun updateLayout(field: Field){
            if(numberInputEnabled){
                if(field.value.compareTo(BigDecimal.ZERO) == 0){
                    view.findViewById<LoggableImageButton>(R.id.vKeyBackspace).visibility = View.INVISIBLE
                    view.findViewById<LoggableImageButton>(R.id.vKeyBackspace).isEnabled = false
                }else{
                    view.findViewById<LoggableImageButton>(R.id.vKeyBackspace).visibility = View.VISIBLE
                    view.findViewById<LoggableImageButton>(R.id.vKeyBackspace).isEnabled = true
                }

                if(field.decimals > 0) view.findViewById<LoggableButton>(R.id.vKeyDot).visibility = View.INVISIBLE
                else view.findViewById<LoggableButton>(R.id.vKeyDot).visibility = View.VISIBLE
            }
        }

        private fun onFieldInput(key: KeyType, extra: Int){
            // This refresh also covers keys like DOT and ENTER, which leave the value unchanged.
            fragment.onFieldInput(key, extra)?.let {
                updateLayout(it)
            }
        }

        internal fun setNumberInputEnabled(enabled: Boolean){
            numberInputEnabled = enabled

            // GONE frees the keys' space. Enter and the bulk keys are left as they are. After
            // re-enabling, backspace and dot show whatever the value is until the next
            // updateLayout.
            val visibility = if(enabled) View.VISIBLE else View.GONE

            view.findViewById<LoggableImageButton>(R.id.vKeyBackspace).visibility = visibility
            view.findViewById<LoggableImageButton>(R.id.vKeyClear).visibility = visibility

            view.findViewById<LoggableButton>(R.id.vKeyDot).visibility = visibility

            view.findViewById<LoggableButton>(R.id.vKey0).visibility = visibility
            view.findViewById<LoggableButton>(R.id.vKey1).visibility = visibility
            view.findViewById<LoggableButton>(R.id.vKey2).visibility = visibility
            view.findViewById<LoggableButton>(R.id.vKey3).visibility = visibility
            view.findViewById<LoggableButton>(R.id.vKey4).visibility = visibility
            view.findViewById<LoggableButton>(R.id.vKey5).visibility = visibility
            view.findViewById<LoggableButton>(R.id.vKey6).visibility = visibility
            view.findViewById<LoggableButton>(R.id.vKey7).visibility = visibility
            view.findViewById<LoggableButton>(R.id.vKey8).visibility = visibility
            view.findViewById<LoggableButton>(R.id.vKey9).visibility = visibility

        }

        fun enter() : ImageButton{
            return view.findViewById<LoggableImageButton>(R.id.vKeyEnter)
        }


        /**
         * Independent of numberInputEnabled; updateLayout never touches these keys.
         */
        fun setBulkInputEnabled(enabled: Boolean) {
            val visibility = if(enabled) View.VISIBLE else View.GONE

            view.findViewById<LoggableButton>(R.id.vKeyIncrement).visibility = visibility
            view.findViewById<LoggableButton>(R.id.vKeyDecrement).visibility = visibility
        }
    }

    enum class KeyType {
        NUMBER,     // key is numeric 0-9
        DELETE,     // delete last digit
        BULK,       // bulk step
        ENTER,      // confirm
        CLEAR,      // clear field
        DOT         // decimal
    }

    class Field( val field: EditText, decimal: Boolean){
        /**
         * Mirrors the scale of value and decides where the next digit goes.
         */
        var decimals = 0

        private val allowDecimal: Boolean

        init {
            allowDecimal = decimal
        }

        /**
         * Current field value
         */
        var value: BigDecimal = BigDecimal.ZERO
            set(value) {
                // Whole-number fields truncate toward zero, so 3.9 becomes 3 and -3.9 becomes -3.
                field = value.run {
                        if(!allowDecimal) this.setScale(0, BigDecimal.ROUND_DOWN)
                        else this
                }

                // Decimals must be updated before updateField formats the text with it.
                calculateDecimals()
                updateField()
            }

        /**
         * Minimum possible value
         */
        var minimumValue: BigDecimal = BigDecimal.ZERO

        private fun calculateDecimals(){
            // A negative scale, as in 1E+2, counts as 0 decimals.
            decimals = max(0, value.scale())
        }

        private fun updateField(){
            if(decimals > 0) field.setText(value.toSimpleString(decimals))
            else field.setText(value.toSimpleString(0))
        }

        /**
         * Force field focus
         */
        fun focus() = field.requestFocus()
    }
}
