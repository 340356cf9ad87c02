/*
 * Drives the app's Firebase messaging service the way Google Play services would. token() waits
 * for the Instance ID task to finish and returns its token. receivePush() pulls the next messaging
 * intent out of Robolectric's record of started services, and newToken() builds a new-token
 * intent. Both hand their intent to run(), which creates and starts the service. notification()
 * then reads back what the service posted.
 */
package nz.co.norronia.driver.android.tool.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.google.firebase.iid.FirebaseInstanceId
import nz.co.norronia.driver.android.TestApp
import nz.co.norronia.driver.android.idleUntil
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Google Play services' part for the app's messaging service: the Instance ID stand-in fetches the
 * pushes sent to this device and starts the service, which Robolectric only records; this runs it.
 */
object PlayServices {
    /** This device's push token (the stand-in starts fetching its pushes once it is made). */
    fun token(): String {
        val task = FirebaseInstanceId.getInstance().instanceId
        idleUntil { task.isComplete }
        // The task has completed by this point, so its result can be read.
        return task.result!!.token
    }

    /** Waits for the next push handed to the app and runs the messaging service with it. */
    fun receivePush(): Intent {
        var push: Intent? = null
        idleUntil {
            // Pops recorded service starts until the first one with the messaging action. Starts
            // before it are consumed, and the sequence ends when the record is empty.
            push = generateSequence { shadowOf(TestApp.app).nextStartedService }
                .firstOrNull { it.action == "com.google.firebase.MESSAGING_EVENT" }
            push != null
        }
        run(push!!)
        return push!!
    }

    /** A new token, as Play services hands it to the app. */
    fun newToken(token: String) =
        run(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token))

    private fun run(intent: Intent) {
        // Builds a fresh service for every intent and starts it with no flags and start id 1. The
        // idle step after it lets queued work finish.
        Robolectric.buildService(FoodFirebaseMessagingService::class.java, intent).create().startCommand(0, 1)
        idleUntil { true }
    }

    /**
     * Looks up the notification posted with no tag under this id, which is the order notification
     * by default. Returns null when none is showing.
     */
    fun notification(id: Int = DeliveryNotificationSender.ORDER_NOTIFICATION_ID): Notification? =
        shadowOf(TestApp.app.getSystemService(NotificationManager::class.java)).getNotification(null, id)
}
