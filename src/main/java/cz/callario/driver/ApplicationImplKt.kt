@file:JvmName("ApplicationImplKt")

package cz.callario.driver

import android.content.Context

/**
 * Execute given [action] with the application instance initialized in [ApplicationImpl].
 */
fun executeWithAppContext(action: ApplicationImpl.() -> Unit) = action(ApplicationImpl.get())

/**
 * Get application singleton instance.
 */
fun app() = ApplicationImpl.get()

/**
 * Get global application context
 */
fun applicationContext(): Context = ApplicationImpl.get()

/**
 * Throws IllegalStateException if called before ApplicationImpl.onCreate has run.
 */
fun globalDependencyGraph() = ApplicationImpl.get().kodein
