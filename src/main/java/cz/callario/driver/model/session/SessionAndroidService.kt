/*
 * Runs the session's background work as a foreground service. On creation it takes the session
 * dependency graph from the global InstanceSession and injects the sync and tracking services from
 * it. It then shows a persistent notification and starts syncing and driver tracking. Without a
 * session graph it stops itself at once. On destruction it disposes the injected services and
 * removes the notification.
 */
package cz.callario.driver.model.session

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.KodeinAwareBase
import com.github.salomonbrys.kodein.KodeinInjected
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.instance
import cz.callario.driver.R
import cz.callario.driver.globalDependencyGraph
import cz.callario.driver.model.location.DriverTrackingService
import cz.callario.driver.model.sync.ForegroundSyncController
import cz.callario.driver.model.sync.SyncService

class SessionAndroidService : Service(), KodeinInjected {
    /**
     * Fixed id for the foreground notification; startForeground requires it to be non-zero.
     */
    private val SERVICE_NOTIFICATION_ID = 1000
    private val CHANNEL_ID = "service_notification_channel"
    private val CHANNEL_NAME = "Service"

    /**
     * Starts empty; the by instance() properties below resolve only after inject() receives a
     * Kodein graph in onCreate.
     */
    override val injector: KodeinInjector = KodeinInjector()

    private val syncService: SyncService by instance()
    private val syncController: ForegroundSyncController by instance()
    private val driverTrackingService: DriverTrackingService by instance()

    override fun onCreate() {
        super.onCreate()
        val sessionDependencyGraph = (globalDependencyGraph() as KodeinAwareBase).kodein
                .instance<InstanceSession>()
                .dependencyGraph()

        // A null graph means no session is active, so the service ends itself instead of running
        // without its dependencies.
        if (sessionDependencyGraph != null) {
            inject(sessionDependencyGraph)
            // The service enters the foreground before sync and tracking are initialized.
            startForeground()
            syncService.init()
            driverTrackingService.init()
        } else {
            stopSelf()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // If onCreate took the stopSelf path, nothing was injected and reading these properties
        // throws; the catch still lets stopForeground run.
        try {
            syncService.dispose()
            syncController.dispose()
            driverTrackingService.dispose()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // Passing true also removes the notification.
        stopForeground(true)
    }

    private fun startForeground() {
        // Notification channels exist only from Android 8.0; older versions show the notification
        // without one and ignore CHANNEL_ID.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createNotificationChannel()
        }

        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.label_synchronization_service))
                .setContentText(getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_notification_app_icon)
                .build()

        startForeground(SERVICE_NOTIFICATION_ID, notification)
    }

    /**
     * Returning null means clients cannot bind; the service can only be started.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel() {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE)
                as? NotificationManager

        val notificationChannel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                NotificationManager.IMPORTANCE_DEFAULT)

        // Keeps the launcher icon from showing a badge for this notification.
        notificationChannel.setShowBadge(false)
        // Creating a channel whose id already exists adds no second channel, so a repeated
        // onCreate leaves a single channel.
        notificationManager?.createNotificationChannel(notificationChannel)
    }
}
