/*
 * Builds and posts a high-priority order notification that opens MapActivity when tapped, then
 * logs a foreground-notification analytics event.
 */
package nz.co.norronia.driver.android.tool.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager

import androidx.core.app.NotificationCompat

import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.analytics.Analytics
import nz.co.norronia.driver.android.analytics.AnalyticsEvent
import nz.co.norronia.driver.android.map.MapActivity

/**
 * Fires a system notification indicating that the driver has received
 * an order
 */
class DeliveryNotificationSender {

    /**
     * Sends a system notification to the driver indicating that
     * a new order has been assigned to them.
     */
    fun sendNotification(context: Context, messageBody: String) {
        val intent = Intent(context, MapActivity::class.java)
        // CLEAR_TOP means that if MapActivity is already in the task, the activities above it are
        // removed, so the tap returns to that instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_ONE_SHOT makes the pending intent usable only once. The fixed request code means
        // every call targets the same PendingIntent identity.
        val pendingIntent = PendingIntent.getActivity(context, ORDER_REQUEST_CODE, intent, PendingIntent.FLAG_ONE_SHOT)

        // On Android 8 and later, the notification is shown only if a channel with this id has
        // already been created.
        val channelId = context.getString(R.string.order_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification_driver)
                .setContentTitle(context.getString(R.string.order_notification_title))
                .setContentText(messageBody)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setCategory(NotificationCompat.CATEGORY_CALL)

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(ORDER_NOTIFICATION_ID, notificationBuilder.build())

        // The analytics event is logged only after notify returns, once for each notification
        // posted.
        val analytics = Analytics(context)
        analytics.logEvent(AnalyticsEvent.FCM_FOREGROUND_NOTIFICATION)
    }

    companion object {
        /**
         * Because every call uses this same id, a new order notification replaces the one still
         * showing instead of adding a second.
         */
        const val ORDER_NOTIFICATION_ID = 303
        const val ORDER_REQUEST_CODE = 118
    }
}
