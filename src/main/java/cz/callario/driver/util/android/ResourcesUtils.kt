/*
 * Resolves colors and strings from resources on a Context or Fragment, with fallbacks for null or
 * absent ids; the Fragment versions return null when the fragment has no context.
 */
package cz.callario.driver.util.android

import android.content.Context
import android.os.Build

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

@ColorInt
fun Context.getColorCompat(
        @ColorRes colorRes: Int?,
        @ColorInt fallbackColor: Int = -1,
        @ColorRes fallbackColorRes: Int = -1
): Int {

    // -1 means no fallback was given; a null colorRes returns fallbackColor directly when one is
    // set, otherwise it falls through to fallbackColorRes.
    if (colorRes == null && fallbackColor != -1) {
        return fallbackColor
    }
    // API 23 and later resolve the color against the theme; older versions use the deprecated
    // overload without a theme.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        resources.getColor(colorRes ?: fallbackColorRes, theme)
    else
        @Suppress("DEPRECATION")
        resources.getColor(colorRes ?: fallbackColorRes)
}

fun Fragment.getColorCompat(@ColorRes color: Int): Int? {
    return context?.run { getColorCompat(color) }
}

fun Context.getNullableString(@StringRes stringRes: Int?): String? {
    // Ids of 0 or less count as absent and give null instead of a lookup, so a missing resource id
    // never reaches getString.
    return if (stringRes != null && stringRes > 0) {
        getString(stringRes)
    } else {
        null
    }
}

fun Context.getStringOrEmpty(@StringRes stringRes: Int?): String {
    return if (stringRes != null && stringRes > 0) {
        getString(stringRes)
    } else {
        ""
    }
}

fun Fragment.getNullableString(@StringRes stringRes: Int?): String? {
    return context?.run { getNullableString(stringRes) }
}
