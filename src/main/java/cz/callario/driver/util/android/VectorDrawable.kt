/*
 * Loads vector drawables from resource ids through VectorDrawableCompat, optionally mutating them
 * and running a setup lambda on the result. The Context version does the work; the View and
 * Fragment versions delegate through their context, and the mutated variants only pass mutate =
 * true. Fragment versions return null when detached, while the others throw when creation fails.
 */
package cz.callario.driver.util.android

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View

import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

/**
 * See [VectorDrawableCompat.create].
 * Throws IllegalStateException if a drawable could not be created from the resource.
 */
fun Context.vectorDrawable(
        @DrawableRes resId: Int,
        mutate: Boolean = false,
        applyFunc: (Drawable.() -> Unit)? = null
): Drawable {
    // Mutation happens before applyFunc, so the lambda changes the mutated drawable rather than
    // state shared with other drawables loaded from the same resource.
    val d = VectorDrawableCompat.create(resources, resId, theme)
            ?.run { if (mutate) mutate() else this }
    // A null from create reaches the elvis and throws with the resource name, so callers never get
    // null back.
    return d?.apply {
                applyFunc?.invoke(this)
            } ?: throw IllegalStateException(
                    "Failed to create a vector drawable from resource resId = ${resources.getResourceName(resId)}")
}

/**
 * Mutate \"copy\" of drawable.
 */
fun Context.mutatedVectorDrawable(
        @DrawableRes resId: Int,
        applyFunc: (Drawable.() -> Unit)? = null
): Drawable {
    return vectorDrawable(resId, true, applyFunc)
}

/**
 * See [Context.vectorDrawable].
 */
fun Fragment.vectorDrawable(
        @DrawableRes resId: Int,
        mutate: Boolean = false,
        applyFunc: (Drawable.() -> Unit)? = null
): Drawable? {
    // A detached fragment yields null instead of throwing, but a creation failure still throws.
    return context?.vectorDrawable(resId, mutate, applyFunc)
}

/**
 * See [Context.mutatedVectorDrawable].
 */
fun Fragment.mutatedVectorDrawable(
        @DrawableRes resId: Int,
        applyFunc: (Drawable.() -> Unit)? = null
): Drawable? {
    return vectorDrawable(resId, true, applyFunc)
}

/**
 * See [Context.vectorDrawable].
 */
fun View.vectorDrawable(
        @DrawableRes resId: Int,
        mutate: Boolean = false,
        applyFunc: (Drawable.() -> Unit)? = null
): Drawable {
    return context.vectorDrawable(resId, mutate, applyFunc)
}

/**
 * See [Context.mutatedVectorDrawable].
 */
fun View.mutatedVectorDrawable(
        @DrawableRes resId: Int,
        applyFunc: (Drawable.() -> Unit)? = null
): Drawable {
    return vectorDrawable(resId, true, applyFunc)
}
