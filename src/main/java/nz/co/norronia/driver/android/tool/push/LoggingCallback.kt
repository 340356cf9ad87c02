/*
 * Receives the result of the token upload and only logs it. The success callback logs without
 * reading the event. The fetching callback takes the event's content and logs its HTTP code and
 * message.
 */
package nz.co.norronia.driver.android.tool.push

import android.util.Log

import nz.co.norronia.driver.android.network.model.FetchedResource
import nz.co.norronia.driver.android.tool.Callback
import nz.co.norronia.driver.android.tool.Event

/**
 * Used for logging the results from sending a new FCM token to the server
 */
class LoggingCallback : Callback.OnFetchedResourceCallback<Unit> {

    override fun onFetchedResource(event: Event<Unit>, resourceIdentifier: String?) {
        Log.d(TAG, "Received successful return from sending FCM token")
    }

    override fun onResourceFetching(event: Event<FetchedResource>, resourceIdentifier: String?) {
        // If no content comes back, the safe calls log null for the resource, the code and the
        // message instead of throwing.
        val resource = event.getContentIfNotHandled()
        Log.d(TAG, "Received resource $resource with code ${resource?.httpCode} and message ${resource?.message}")
    }

    companion object {
        private const val TAG = "bg-firebase-messaging"
    }
}
