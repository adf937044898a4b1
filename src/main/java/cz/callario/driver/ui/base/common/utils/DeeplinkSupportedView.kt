/*
 * Reads deeplink extras from an intent or bundle; the intent overload forwards its extras, and
 * only a non-null bundle holding EXTRA_DEEPLINK_TARGET gets past the check.
 */
package cz.callario.driver.ui.base.common.utils

import android.content.Intent
import android.os.Bundle

import timber.log.Timber

interface DeeplinkSupportedView {

    fun startActivity(intent: Intent)

    fun processDeeplinks(intent: Intent) {
        processDeeplinks(intent.extras)
    }

    fun processDeeplinks(bundle: Bundle?) {
        if (bundle != null && bundle.containsKey(EXTRA_DEEPLINK_TARGET)) {
            Timber.e("Not implemented - after update to API 29 there was problems - maybe not used")
        }
    }
}
