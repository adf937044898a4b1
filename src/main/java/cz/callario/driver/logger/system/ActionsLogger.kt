/*
 * Attaches logging to the interactive views of a view tree. Both public methods walk the tree from
 * the given root with getAllViewsByType, then hook each match: buttons that implement
 * LoggableOnClickListener get a click listener, and text fields that are not password inputs get a
 * text watcher. Each hook turns an event into a message holding the view's resource name. It hands
 * that message to logActionUseCase in a coroutine of the supplied lifecycle scope, so the logging
 * calls are bound to that scope. Calling logEditTexts again on the same tree adds another watcher
 * to each field.
 */
package cz.callario.driver.logger.system

import android.content.res.Resources
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import androidx.lifecycle.LifecycleCoroutineScope
import cz.callario.driver.logger.domain.model.ActionType
import cz.callario.driver.logger.domain.usecase.LogActionUseCase
import cz.callario.driver.logger.system.views.LoggableButton
import cz.callario.driver.logger.system.views.LoggableOnClickListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ActionsLogger(private val logActionUseCase: LogActionUseCase) {

    /**
     * Image buttons are collected along with LoggableButton views, but only those that also
     * implement LoggableOnClickListener receive a listener, and the button's text goes into the
     * message only for a LoggableButton with non-null text.
     */
    fun logButtons(view: View, lifecycleScope: LifecycleCoroutineScope) {
        val buttons = getAllButtons(view)

        buttons.forEach { btn ->
            if (btn is LoggableOnClickListener) {
                // The listener's view parameter is the clicked view, and its resource name, e.g.
                // "id/save_button", goes into the message.
                btn.setLoggableOnClickListener(View.OnClickListener { view ->
                    val id = getViewsNameId(view)

                    val text = (btn as? LoggableButton)?.text
                    val textMsg = if (text == null || btn !is LoggableButton) "" else "/ text: $text"

                    val log = "Tlačítko kliknuto - $id $textMsg"
                    lifecycleScope.launch { logActionUseCase(LogActionUseCase.Params(ActionType.BUTTON_CLICK, log)) }
                })
            }
        }
    }

    fun logEditTexts(view: View, lifecycleScope: LifecycleCoroutineScope) {
        val editTexts = getAllEditTexts(view)

        editTexts.forEach { editText ->
            val id = getViewsNameId(editText)

            // password fields are left out
            if (!isPasswordInput(editText.inputType)) {
                // Each field gets its own watcher object, so job and lastChange are kept per
                // field.
                editText.addTextChangedListener(object : TextWatcher {
                    private var job: Job? = null
                    private var lastChange: String = ""

                    override fun afterTextChanged(p0: Editable?) {}

                    override fun beforeTextChanged(text: CharSequence?, start: Int, counr: Int, after: Int) {}

                    override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        text?.let {
                            // Notifications whose text equals the last logged value are dropped.
                            // Because lastChange starts empty, clearing a field that never held
                            // text is not logged.
                            if (!lastChange.contentEquals(it)) {
                                lastChange = text.toString()

                                val log = "Text upraven - $id / na: $text"
                                // A log call for the previous value that has not finished yet is
                                // cancelled. If "a" and then "ab" are typed before the first call
                                // completes, only "ab" is logged.
                                job?.cancel()
                                job = lifecycleScope.launch { logActionUseCase(LogActionUseCase.Params(ActionType.INPUT_TEXT_CHANGED, log)) }
                            }
                        }
                    }
                })
            }
        }
    }

    private fun getAllButtons(view: View): List<View> {
        val buttons = getAllViewsByType(view, LoggableButton::class.java)
        val imageButtons = getAllViewsByType(view, ImageButton::class.java)

        return buttons + imageButtons
    }

    private fun getAllEditTexts(view: View): List<EditText> {
        val editTexts = getAllViewsByType(view, EditText::class.java)

        return editTexts.convertToTypeOf(EditText::class.java)
    }

    /**
     * Collects matching views depth first in child order, with the root included if it matches. A
     * matching child is added without searching inside it, so a match nested in another match is
     * not returned. Non-matching ViewGroups are searched recursively.
     */
    private fun <T : View> getAllViewsByType(view: View, type: Class<T>, deph: Int = 1): List<View> {
        val viewsList = mutableListOf<View>()
        if (type.isInstance(view)) viewsList.add(view)

        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)

                if (type.isInstance(child)) {
                    viewsList.add(child)
                } else if (child is ViewGroup) {
                    val list = getAllViewsByType(child, type, deph + 1)

                    if (list.isNotEmpty()) {
                        viewsList.addAll(list)
                    }
                }
            }
        }

        return viewsList
    }

    /**
     * Keeps only the elements that are instances of type. The isInstance check before the cast
     * keeps the unchecked cast from failing.
     */
    private fun <T : View> List<View>.convertToTypeOf(type: Class<T>): List<T> {
        val desList = mutableListOf<T>()

        this.forEach { view ->
            if (type.isInstance(view)) {
                @Suppress("UNCHECKED_CAST")
                desList.add(view as T)
            }
        }

        return desList
    }

    /**
     * Splits inputType into class and variation bits. TYPE_CLASS_TEXT combined with any of the
     * three text password variations counts as a password, as does TYPE_CLASS_NUMBER with
     * TYPE_NUMBER_VARIATION_PASSWORD. Any other class, such as phone, never does.
     */
    private fun isPasswordInput(inputType: Int): Boolean {
        val variation = inputType and InputType.TYPE_MASK_VARIATION
        return when (inputType and InputType.TYPE_MASK_CLASS) {
            InputType.TYPE_CLASS_TEXT -> variation == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ||
                variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
            InputType.TYPE_CLASS_NUMBER -> variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD
            else -> false
        }
    }

    private fun getViewsNameId(view: View): String {
        // getResourceName gives "package:type/entry"; keeping what follows the colon leaves
        // "type/entry", e.g. "id/save_button". Views without an id are reported as "<no id>";
        // ids with no resource name are reported as the number itself.
        val id = if (view.id != View.NO_ID) {
            try {
                view.resources.getResourceName(view.id).substringAfter(":")
            } catch (e: Resources.NotFoundException) {
                view.id.toString()
            }
        } else "<no id>"

        return "${id}"
    }
}
