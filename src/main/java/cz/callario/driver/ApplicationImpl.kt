/*
 * Sets up process-wide services when the app starts: a lazily built Kodein graph from three
 * modules, Timber logging, LeakCanary, Crashlytics, Realm and Sentry with a filter that runs
 * before each event is sent. In onCreate, Timber is planted and the singleton is stored before the
 * LeakCanary analyzer-process check, so get() works even in that process, where the rest of the
 * setup is skipped. The session is resolved from the graph last, after Realm and Sentry are ready.
 */
package cz.callario.driver

import android.app.Application
import android.content.Context
import androidx.work.Configuration

import com.crashlytics.android.Crashlytics
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.KodeinAware
import com.github.salomonbrys.kodein.android.autoAndroidModule
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.lazy
import com.squareup.leakcanary.LeakCanary

import cz.callario.driver.core.annotation.NewArchImplemetation
import cz.callario.driver.logger.data.SentryLogger
import cz.callario.driver.model.session.InstanceSession
import cz.callario.driver.util.utcMillis
import cz.callario.driver.util.logging.CrashlyticsTree

import io.fabric.sdk.android.Fabric
import io.realm.Realm
import io.sentry.SentryEvent
import io.sentry.SentryOptions
import io.sentry.android.core.SentryAndroid

import okhttp3.OkHttpClient

import timber.log.Timber

import java.text.SimpleDateFormat

open class ApplicationImpl : Application(), KodeinAware, Configuration.Provider {

    companion object {

        /**
         * Get application singleton instance.
         *
         * @throws IllegalStateException thrown if singleton was not initialized.
         */
        fun get() = instance ?: error("Required value was null.")

        /**
         * Get application instance of given context.
         */
        fun get(context: Context) = context.applicationContext as ApplicationImpl

        /**
         * Null until onCreate assigns it, so get() throws IllegalStateException if called before
         * then.
         */
        private var instance: ApplicationImpl? = null
    }

    /**
     * Built on first access; in onCreate that is the session lookup at the end, unless something
     * reads kodein earlier.
     */
    override val kodein by Kodein.lazy {
        import(autoAndroidModule(this@ApplicationImpl))

        import(cz.callario.driver.inject.module.mainModule)
        import(cz.callario.driver.inject.newArchMainModule)

    }

    /**
     * Stays unassigned in the LeakCanary analyzer process, because onCreate returns before the
     * lookup.
     */
    private lateinit var session: InstanceSession

    /**
     * WorkManager (the Sentry log worker) starts on demand with this configuration, as the
     * manifest doesn't merge the library's own initializer.
     */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()

        plantTimber()

        // Assigned before the early return, so the static get() works in every process.
        instance = this

        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary heap analysis
            return
        }

        setupLeakCanary()

        Fabric.with(this, Crashlytics())

        setupRealmDb()

        setupSentry()

        session = kodein.instance()
    }

    private fun plantTimber() {
        Timber.plant(CrashlyticsTree())
    }


    private fun setupLeakCanary() {
        LeakCanary.install(this)
    }

    private fun setupRealmDb() {
        Realm.init(this)
    }

    @Suppress("UNCHECKED_CAST")
    @NewArchImplemetation
    private fun setupSentry() {
        // Read once per process start, so every rewritten event from the same run carries the same
        // number.
        val appSessionTime = utcMillis()

        SentryAndroid.init(this) { options ->
            options.maxBreadcrumbs = SentryLogger.MAX_BREADCRUMBS
            options.environment = "trafinDev"
            options.isEnableUserInteractionBreadcrumbs = false

            options.beforeSend = object : SentryOptions.BeforeSendCallback{
                override fun execute(sentryEvent: SentryEvent, hint: Any?): SentryEvent? {
                    // Only events whose formatted message is exactly "Log Driver" are rewritten;
                    // all other events pass through unchanged.
                    sentryEvent.message?.let { sentryMessage ->
                        sentryMessage.formatted?.let { messageText ->
                            if (messageText.contentEquals("Log Driver")) {
                                val username = sentryEvent.user?.username
                                // For a user with username u1 and id 5, this gives "Log Driver ->
                                // u1 (5) -> <dd.MM.yyyy day in the default time zone>
                                // (<appSessionTime>)". A missing user shows as "null (null)". CRLF
                                // pairs are removed.
                                val newText = "Log Driver -> $username (${sentryEvent.user?.id}) -> ${SimpleDateFormat("dd.MM.yyyy").format(sentryEvent.timestamp)} ($appSessionTime)".replace("\r\n","")
                                sentryMessage.formatted = newText
                                // The fingerprint includes the session time, so Sentry groups
                                // these events per user, day and process run rather than merging
                                // them.
                                sentryEvent.fingerprints = listOf(newText, appSessionTime.toString())

                                // Returning null drops the event, so "Log Driver" events without a
                                // username are discarded after being rewritten.
                                if(username == null) return null
                            }
                        }
                    }
                    return sentryEvent
                }
            }
        }
    }

    /**
     * By default no interceptors are added; subclasses override this to add them to the builder.
     */
    open fun registerNetworkInterceptors(okBuilder: OkHttpClient.Builder) {
    }
}
