/*
 * Click listener that opens HandlePickupRecordDebtActivity from the print fragment and expects a
 * result back.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import android.content.Intent
import android.view.View

import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.handledebt.HandlePickupRecordDebtActivity

internal class OpenDebtHandleClickListener(private val printFragment: PrintFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        val intent = Intent(printFragment.context, HandlePickupRecordDebtActivity::class.java)
        // Request code 1008 marks this result when it returns to the fragment, so it must stay
        // distinct from the fragment's other request codes.
        printFragment.startActivityForResult(intent, 1008)
    }
}
