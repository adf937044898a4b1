/*
 * Shows each item of a generic list as its toString() text in the platform's one-line list row.
 */
package cz.callario.driver.ui.shared.recyclerview

import android.view.View
import android.widget.TextView

import cz.callario.driver.ui.base.adapter.SimpleListAdapter

class SimpleListStringAdapter<T> : SimpleListAdapter<T>() {

    private val itemLayoutResId = android.R.layout.simple_list_item_1

    override fun getItemLayoutResId(): Int {
        return itemLayoutResId
    }

    override fun bindView(view: View, item: T, position: Int) {
        val text = item.toString()
        // The cast depends on simple_list_item_1 having a TextView as its root, so any other
        // layout here would throw ClassCastException.
        val textView = view as TextView
        textView.text = text
    }

}
