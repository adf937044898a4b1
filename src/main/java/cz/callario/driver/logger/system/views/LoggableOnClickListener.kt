/*
 * Lets a view hold a second click listener beside its usual one.
 */
package cz.callario.driver.logger.system.views

import android.view.View

interface LoggableOnClickListener {
    fun setLoggableOnClickListener(listener: View.OnClickListener?)
}
