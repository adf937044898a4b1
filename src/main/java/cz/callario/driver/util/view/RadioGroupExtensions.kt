/*
 * Enables or disables every touchable view in a radio group at once.
 */
package cz.callario.driver.util.view

import android.widget.RadioGroup

fun RadioGroup.setEnabledForAllItems(enabled: Boolean) {
    touchables.forEach {
        it.isEnabled = enabled
    }
}
