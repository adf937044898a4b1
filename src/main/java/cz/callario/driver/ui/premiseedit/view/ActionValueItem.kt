/*
 * Provides a tappable value row that shows a title and a description text. A tap notifies every
 * registered action listener, hides the soft keyboard and takes focus. It extends BaseValueItem by
 * supplying the action content layout and filling the two text views whenever the base class
 * refreshes. Setting description triggers that refresh.
 */
package cz.callario.driver.ui.premiseedit.view

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import cz.callario.driver.R

class ActionValueItem : BaseValueItem {
    /**
     * The setter refreshes the views through notifyViewChanged, so a new value appears immediately
     * once the layout exists.
     */
    var description: String? = null
        set(value) {
            field = value
            notifyViewChanged()
        }

    private val actionListeners = mutableListOf<OnClickListener>()

    constructor(context: Context) : this(context, null)

    /**
     * The base constructor has already inflated the layouts by this point, so setting description
     * here redraws at once. Index 0 of the ActionValueItem styleable is read as the description,
     * and it stays null when the attribute is absent.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val array = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.ActionValueItem, 0, 0
        )

        try {
            isFocusableInTouchMode = true
            isFocusable = true

            description = array.getString(0)
        } finally {
            // The typed array is recycled in finally, so it is released even if reading an
            // attribute throws.
            array.recycle()
        }
    }

    /**
     * The lambda is wrapped in a new OnClickListener under the list's lock, so additions cannot
     * interleave with the iteration in onClicked.
     */
    fun addActionListener(listener: (ActionValueItem) -> Unit) {
        synchronized(actionListeners) {
            actionListeners.add(
                object : OnClickListener {
                    override fun onItemClicked(view: ActionValueItem) {
                        listener(view)
                    }
                }
            )
        }
    }

    fun removeActionListener(listener: OnClickListener) {
        synchronized(actionListeners) {
            actionListeners.remove(listener)
        }
    }

    override fun getContentLayoutId(): Int =
        R.layout.input_value_item_action

    override fun onContentInflated() {

    }

    /**
     * Listeners run in registration order while the lock is held. The keyboard is hidden using
     * this view's window token before focus is requested, so tapping a row moves focus away from
     * any text field without leaving the keyboard open.
     */
    override fun onClicked() {
        super.onClicked()
        synchronized(actionListeners) {
            for (listener in actionListeners) {
                listener.onItemClicked(this)
            }
        }
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
        requestFocus()
    }

    /**
     * Both text views live in the content layout inflated from input_value_item_action. This
     * method is called by the base updateViews after the shared icon and validation views are set.
     */
    override fun updateContentViews() {
        findViewById<TextView>(R.id.vInputTitle).text = title
        findViewById<TextView>(R.id.vInputValue).text = description
    }

    interface OnClickListener {
        fun onItemClicked(view: ActionValueItem)
    }
}
