package cz.callario.driver

import cz.callario.dispatcher.DispatcherServer
import java.io.File
import java.net.BindException

/**
 * Starts the replacement dispatcher server on the port the app's api_url_v1 names; another run on
 * this machine may hold that port for a while, so it waits for it.
 */
fun startOnAppPort(dir: File = File(DispatcherServer.DIR)): DispatcherServer {
    // Retries the port every 200 ms for up to 120 s; only BindException is retried, and the last
    // one is rethrown after the deadline.
    val end = System.currentTimeMillis() + 120_000
    while (true) {
        try {
            return DispatcherServer.start(dir, DispatcherServer.PORT)
        } catch (e: BindException) {
            if (System.currentTimeMillis() > end) throw e
            Thread.sleep(200)
        }
    }
}
