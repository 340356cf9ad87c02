/*
 * Handles Firebase Cloud Messaging callbacks. A refreshed token is posted to the server with a
 * callback that only logs the result. A notification payload that arrives while the app is in the
 * foreground is reposted as a local order notification through DeliveryNotificationSender. Bodies
 * that exactly match a fixed list of test phrases also log a test-received analytics event.
 */
package nz.co.norronia.driver.android.tool.push

import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import nz.co.norronia.driver.android.analytics.Analytics
import nz.co.norronia.driver.android.analytics.AnalyticsEvent
import nz.co.norronia.driver.android.network.RetrofitServiceFactory
import nz.co.norronia.driver.android.tool.Callback

class FoodFirebaseMessagingService : FirebaseMessagingService() {

    private val analytics = Analytics(this)
    private val notificationSender = DeliveryNotificationSender()

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d(TAG, "Received new FCM token")
        // Posts the new token straight through a freshly created service, with no online check and
        // no comparison against a stored token prefix. LoggingCallback receives the outcome.
        RetrofitServiceFactory().createService(PostFCMTokenService::class.java)
                .sendToken(FCMToken(token))
                .enqueue(Callback(LoggingCallback()))

        analytics.logEvent(AnalyticsEvent.FCM_UPDATED_TOKEN)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Notification messages only arrive here while the application is in the foreground;
        // otherwise the system displays them itself.
        Log.d(TAG, "received message from ${remoteMessage.from} with data ${remoteMessage.data}")

        // Check if message contains a notification payload.
        remoteMessage.notification?.let { notification ->
            Log.d(TAG, "Message Notification Body: ${notification.body}")
            // A notification with a null body produces no local notification. Only the body text
            // is forwarded, and the data payload is used only in the log line above.
            notification.body?.let { messageBody ->
                notificationSender.sendNotification(this, messageBody)

                // The match is exact and case-sensitive, so "hello world!" would not count. A test
                // message still posts its notification before this event is logged.
                if (NOTIFICATION_TEST_MESSAGES.any { it == messageBody }) {
                    analytics.logEvent(AnalyticsEvent.NOTIFICATION_TEST_RECEIVED)
                }
            }
        }
    }

    companion object {
        private const val TAG = "bg-firebase-messaging"

        private val NOTIFICATION_TEST_MESSAGES = arrayOf(
                "Hello World!",
                "Testing testing 1 2 3",
                "Can you see me?",
                "Ring ring",
                "Knock knock",
                "Whos there?",
                "Hello, its me.")
    }
}
