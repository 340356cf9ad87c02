/*
 * Sets up the ongoing notification that puts a location tracking Service in the foreground, and
 * creates the notification channel it posts to. Both do nothing below Android O. The notification
 * is built on BG_CHANNEL_ID, so createLocationTrackingNotificationChannel should run before
 * startForegroundNotification. Tapping the notification opens MapActivity. Its pause action starts
 * LocationTrackingForegroundService again with a STOP_SERVICE extra set to true.
 */
package nz.co.norronia.driver.android.tracking

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.map.MapActivity

class ForegroundServices {

    companion object {
        /**
         * Notification ID passed to startForeground; posting again with the same ID replaces the
         * existing notification instead of adding one.
         */
        const val BG_NOTIFICATION_ID = 302

        /**
         * Request code of the content PendingIntent; a different code would create a separate
         * PendingIntent instead of reusing a matching one.
         */
        const val BG_NOTIFICATION_REQUEST_CODE = 112

        const val BG_CHANNEL_ID = "bg_notification_channel"
        private const val TAG = "bg-service"
    }

    fun startForegroundNotification(service: Service) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val activityLaunchIntent = Intent(service, MapActivity::class.java)

            // This will be used as a notification content intent
            val pendingActivityIntent = PendingIntent.getActivity(
                service, BG_NOTIFICATION_REQUEST_CODE,
                activityLaunchIntent, 0
            )

            // Create the explicit intent to stop the service
            val stopIntent =
                Intent(
                    service,
                    LocationTrackingForegroundService::class.java
                )
            // The boolean extra marks this start request as a stop request; the key must match the
            // one the service reads.
            stopIntent.putExtra("nz.co.norronia.driver.android.tracking.locationTrackingForegroundService.STOP_SERVICE", true)
            // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent but replaces its extras
            // with those of stopIntent.
            val stopServicePendingIntent = PendingIntent.getService(
                service, 0, stopIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )

            val notification = NotificationCompat.Builder(service, BG_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_driver)
                .setContentTitle(service.getString(R.string.app_name))
                .setContentText(service.getString(R.string.location_notification_prompt))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setCategory(NotificationCompat.CATEGORY_NAVIGATION)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(pendingActivityIntent)
                .setOngoing(true)
                .setAutoCancel(false)
                .setOnlyAlertOnce(true)
                .addAction(
                    R.drawable.ic_pause_black_24dp,
                    service.getString(R.string.location_pause_tracking),
                    stopServicePendingIntent
                )

            // The accent colour is set on the builder before build(), so it is carried into the
            // notification passed to startForeground.
            notification.color = service.applicationContext.getColor(R.color.colorPrimary)

            // A SecurityException is only logged, which leaves the service running without
            // foreground status or notification.
            try {
                service.startForeground(BG_NOTIFICATION_ID, notification.build())
            } catch (e: SecurityException) {
                Log.d(TAG, "SecurityException while starting foreground service: $e")
            }
        }
    }


    fun createLocationTrackingNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.tracking_notification_channel_name)
            val description = context.getString(R.string.tracking_notification_channel_description)
            // The default importance lets the notification show in the shade, while vibration,
            // lights and badges are switched off below.
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel =
                NotificationChannel(BG_CHANNEL_ID, name, importance).apply {
                    setDescription(description)
                    // Channel-level lock screen visibility, set separately from the
                    // per-notification visibility set in startForegroundNotification.
                    lockscreenVisibility = Notification.VISIBILITY_SECRET
                    setShowBadge(false)
                    enableVibration(false)
                    enableLights(false)
                }
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel whose ID already exists does not reset its importance or other
            // user-controlled settings, so this may be called repeatedly.
            notificationManager.createNotificationChannel(channel)
        }
    }
}
