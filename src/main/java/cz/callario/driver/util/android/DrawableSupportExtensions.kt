/*
 * Tints a Drawable through DrawableCompat, either with a color int or with a color resource that
 * getColorCompat first resolves on the given Context.
 */
package cz.callario.driver.util.android

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.graphics.drawable.DrawableCompat

fun Drawable.setTintCompat(@ColorInt color: Int) {
    DrawableCompat.setTint(this, color)
}

fun Drawable.setTintRes(context: Context, @ColorRes colorRes: Int) {
    setTintCompat(context.getColorCompat(colorRes))
}
