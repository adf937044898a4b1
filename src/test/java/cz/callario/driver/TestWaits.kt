package cz.callario.driver

import android.os.Looper
import com.github.salomonbrys.kodein.instance
import cz.callario.driver.model.data.DatabaseManager
import io.reactivex.Completable
import io.realm.Realm
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds. */
fun waitFor(what: String, done: () -> Boolean) {
    // 30 s deadline. The main looper is run between checks, so main-thread callbacks happen, and
    // the sleep gives background threads time.
    val end = System.currentTimeMillis() + 30_000
    while (!done()) {
        shadowOf(Looper.getMainLooper()).idle()
        if (System.currentTimeMillis() > end) fail("Timed out waiting for $what")
        Thread.sleep(20)
    }
}

/** Waits, running the main looper, until this completes; its error is thrown here. */
fun Completable.await() {
    var finished = false
    var error: Throwable? = null
    // The error is kept and rethrown after the wait, so the test fails with the original
    // exception.
    subscribe({ finished = true }, { error = it; finished = true })
    waitFor("completion") { finished }
    error?.let { throw it }
}

/** Runs [block] on a Realm of the app's database and closes it. */
fun <T> realm(block: (Realm) -> T): T {
    // Realm counts instances per thread and file; the close in finally matches this getInstance.
    val realm = Realm.getInstance(globalDependencyGraph().instance<DatabaseManager>().getConfiguration())
    try {
        return block(realm)
    } finally {
        realm.close()
    }
}
