/*
 * Click listener that finishes the activity hosting the print fragment, and does nothing when the
 * fragment has no activity.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import android.view.View

internal class FinishActivityClickListener(private val printFragment: PrintFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        printFragment.activity?.finish()
    }
}
