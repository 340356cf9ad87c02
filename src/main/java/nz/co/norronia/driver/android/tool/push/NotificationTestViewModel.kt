/*
 * Triggers a server-sent test push notification: sendTestNotification enqueues the POST inside
 * network.ifOnline, and its result goes to a Callback bound to this view model.
 */
package nz.co.norronia.driver.android.tool.push

import android.content.Context
import android.util.Log
import nz.co.norronia.driver.android.tool.Callback
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.NetworkViewModel

class NotificationTestViewModel : NetworkViewModel<Unit>() {

    /**
     * The response body is Unit, so a fetched result needs no handling here.
     */
    override fun onFetchedResource(event: Event<Unit>, resourceIdentifier: String?) {}

    fun sendTestNotification(context: Context) {
        Log.d(TAG, "sending a test notification")
        network.ifOnline(context) {
            api(PostNotificationTestService::class.java)
                .sendTestNotification()
                .enqueue(Callback(this))
        }
    }

    companion object {
        private const val TAG = "bg-notification-test"
    }
}
