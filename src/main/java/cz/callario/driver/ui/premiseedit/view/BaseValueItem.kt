/*
 * Serves as the base for labelled input rows. It inflates a shared frame holding an icon and a
 * validation indicator, then inflates a subclass-chosen content layout into that frame's content
 * container. The icon, title and validity setters call notifyViewChanged, which redraws the shared
 * parts and then calls updateContentViews on the subclass. Taps are recognised by a
 * GestureDetector and routed to the overridable onClicked. The class also stores value-change
 * listeners and an optional validator.
 */
package cz.callario.driver.ui.premiseedit.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import cz.callario.driver.R
import cz.callario.driver.util.android.setTintCompat
import cz.callario.driver.util.android.setTintRes
import cz.callario.driver.util.android.vectorDrawable

abstract class BaseValueItem : FrameLayout {
    companion object {
        /**
         * This value is in density-independent pixels and is converted to raw pixels in
         * inflateView; at density 2.0 it becomes 32 px on every side.
         */
        val PADDING_DP = 16f

        /**
         * Only STATE_VALID and STATE_INVALID get an indicator drawable; any other value, including
         * this one, clears it.
         */
        val STATE_UNKNOWN = 0
        val STATE_INVALID = 1
        val STATE_VALID = 2
    }

    var iconResource: Int = 0
        set(value) {
            field = value
            notifyViewChanged()
        }

    var title: String? = null
        set(value) {
            field = value
            notifyViewChanged()
        }

    var validityState = STATE_UNKNOWN
        set(value) {
            field = value
            notifyViewChanged()
        }
    val isValid: Boolean
        get() = validityState == STATE_VALID

    /**
     * Set only at the end of inflateView, this flag keeps notifyViewChanged from looking up child
     * views before they exist.
     */
    private var inflated = false

    private val valueListeners = mutableListOf<ValueChangeListener>()
    private var valueValidator: ValueValidator? = null

    constructor(context: Context) : this(context, null)

    /**
     * Returning true from onSingleTapUp makes onTouchEvent report a completed single tap, which is
     * what triggers onClicked.
     */
    internal var mGestureDetector = GestureDetector(
        context,
        object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                return true
            }
        }
    )

    /**
     * The event is still passed to super, so the normal pressed and click handling of the
     * clickable frame keeps working alongside onClicked.
     */
    open override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (mGestureDetector.onTouchEvent(event)) {
            onClicked()
        }
        return super.onTouchEvent(event)
    }

    /**
     * Attributes are read before inflation, so the setters' notifyViewChanged calls do nothing
     * here and updateViews runs once explicitly afterwards. Subclass overrides called during this
     * constructor run before the subclass's own property initializers.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        val array = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.BaseValueItem, 0, 0
        )

        try {
            // A missing icon attribute yields 0, and updateViews then hides the icon.
            iconResource = array.getResourceId(0, 0)
            title = array.getString(1)
        } finally {
            array.recycle()
        }
        inflateView()
        updateViews()
    }

    abstract fun onContentInflated()

    abstract fun getContentLayoutId(): Int

    protected open fun onClicked() {

    }

    protected abstract fun updateContentViews()

    fun addValueListener(listener: (Any?) -> Unit) {
        synchronized(valueListeners) {
            valueListeners.add(object : ValueChangeListener {
                override fun onValueChanged(value: Any?) {
                    listener(value)
                }
            })
        }
    }

    fun removeValueListener(listener: ValueChangeListener) {
        synchronized(valueListeners) {
            valueListeners.remove(listener)
        }
    }

    fun setValidator(validator: (Any) -> Boolean) {
        valueValidator = object : ValueValidator {
            override fun validate(value: Any) =
                validator(value)
        }
    }

    fun removeValidator() {
        valueValidator = null
    }

    /**
     * The padding, click, focus and ripple background are set before the layouts are inflated. The
     * content layout is inflated into vInputContent, so the base layout must come first.
     * onContentInflated then runs while the object is still being constructed.
     */
    private fun inflateView() {
        val padding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            PADDING_DP,
            resources.displayMetrics
        ).toInt()
        setPadding(padding, padding, padding, padding)
        isClickable = true
        isFocusable = true
        isFocusableInTouchMode = true
        val value = TypedValue()
        // The theme's selectableItemBackground attribute is resolved to a resource id, giving the
        // row the theme's standard touch feedback.
        context.theme.resolveAttribute(R.attr.selectableItemBackground, value, true)
        setBackgroundResource(value.resourceId)
        inflate(context, R.layout.input_value_item, this)
        inflate(
            context,
            getContentLayoutId(),
            findViewById<LinearLayout>(R.id.vInputContent)
        )

        onContentInflated()
        inflated = true
    }

    /**
     * Any posted invalidation also re-applies the icon, validation and content state.
     */
    override fun postInvalidate() {
        super.postInvalidate()
        updateViews()
    }

    fun notifyViewChanged() {
        if (inflated) {
            updateViews()
        }
    }

    /**
     * A positive iconResource shows the icon tinted grey. Otherwise the icon is made INVISIBLE,
     * not GONE, so it keeps its space and rows stay aligned.
     */
    private fun updateViews() {
        if (iconResource > 0) {
            findViewById<ImageView>(R.id.vInputIcon).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.vInputIcon).setImageDrawable(vectorDrawable(iconResource) {
                setTintCompat(Color.parseColor("#737373"))
            })
        } else {
            findViewById<ImageView>(R.id.vInputIcon).visibility = View.INVISIBLE
        }

        val validationIcon = when {
            validityState == STATE_VALID -> {
                vectorDrawable(R.drawable.ic_check_circle) {
                    setTintRes(context, R.color.validation_valid)
                }
            }
            validityState == STATE_INVALID -> {
                vectorDrawable(R.drawable.ic_alert_circle) {
                    setTintRes(context, R.color.validation_invalid)
                }
            }
            else -> null
        }

        // The safe call skips the update when the layout has no view with this id. A null drawable
        // clears the indicator for the unknown state.
        findViewById<ImageView>(R.id.vInputValidation)?.setImageDrawable(validationIcon)

        updateContentViews()
    }

    interface ValueChangeListener {
        fun onValueChanged(value: Any?)
    }

    interface ValueValidator {
        fun validate(value: Any): Boolean
    }
}
