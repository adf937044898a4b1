/*
 * Nests a target intent under EXTRA_DEEPLINK_TARGET in another intent; newDeeplinkIntent builds
 * that outer intent for activity class T from the receiver context.
 */
@file:JvmName("DeeplinkSupportedViewKt")

package cz.callario.driver.ui.base.common.utils

import android.content.Context
import android.content.Intent

const val EXTRA_DEEPLINK_TARGET = "deeplink_target"

inline fun <reified T> Context.newDeeplinkIntent(target: Intent): Intent =
    Intent(this, T::class.java).toDeeplinkIntent(target)

fun Intent.toDeeplinkIntent(target: Intent): Intent = putExtra(EXTRA_DEEPLINK_TARGET, target)
