/*
 * Holds the sentinel menu resource meaning no options menu is inflated.
 */
package cz.callario.driver.ui.base.common

object BaseView {
    const val NO_MENU = -1
}
