/*
 * Copies an ArrayAdapter's items into a new list, skipping any position whose item is null.
 */
package cz.callario.driver.util.view

import android.widget.ArrayAdapter

fun <T> ArrayAdapter<T>.getAllItems(): List<T> {
    val items = ArrayList<T>()

    for (i in 0 until count) {
        getItem(i)?.let { item ->
            items.add(item)
        }
    }

    return items
}
