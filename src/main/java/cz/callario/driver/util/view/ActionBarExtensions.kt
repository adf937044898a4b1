/*
 * Extensions that turn the action bar's up button into a white-tinted drawable, with a shortcut
 * for the close icon.
 */
package cz.callario.driver.util.view

import android.graphics.Color
import androidx.annotation.DrawableRes
import androidx.appcompat.app.ActionBar
import cz.callario.driver.R
import cz.callario.driver.util.android.mutatedVectorDrawable
import cz.callario.driver.util.android.setTintCompat

fun ActionBar.setHomeToCustomDrawable(@DrawableRes drawableRes: Int) {
    setDisplayHomeAsUpEnabled(true)
    // Loaded through the themed context and tinted white before it becomes the up indicator.
    val drawable = themedContext.mutatedVectorDrawable(drawableRes).also { it.setTintCompat(Color.WHITE) }
    setHomeAsUpIndicator(drawable)
}

fun ActionBar.setHomeDrawableToClose() {
    setHomeToCustomDrawable(R.drawable.ic_close)
}
