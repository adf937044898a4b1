/*
 * Turns Activity launches into RxJava consumers, so each intent pushed into them starts an
 * activity with the options captured at creation.
 */
package cz.callario.driver.util.context

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import io.reactivex.functions.Consumer

fun Activity.startActivity(
    options: Bundle? = null
): Consumer<Intent> {
    return Consumer {
        this.startActivity(it, options)
    }
}

fun Activity.startActivityForResult(
    requestCode: Int,
    options: Bundle? = null
): Consumer<Intent> {
    // Every accepted intent reuses this one request code, so their results cannot be told apart by
    // code.
    return Consumer {
        this.startActivityForResult(it, requestCode, options)
    }
}
