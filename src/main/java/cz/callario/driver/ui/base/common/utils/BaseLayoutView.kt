/*
 * Declares the layout and menu resource ids a base view inflates.
 */
package cz.callario.driver.ui.base.common.utils

import androidx.annotation.LayoutRes

interface BaseLayoutView {

    @get:LayoutRes
    val layoutResourceId: Int

    val menuResource: Int
}
