/*
 * Turns a Location passed in an Intent into one address string and sends it back through a
 * ResultReceiver taken from the same Intent. onHandleIntent reads the receiver first, so that
 * every later result can reach it. Several cases send FAILURE_RESULT_CODE with an empty bundle: a
 * missing location, a geocoder exception or an empty match list. On success it sends
 * SUCCESS_RESULT_CODE, with the first match's address lines joined by SEPARATOR under
 * EXTRA_ADDRESS.
 */
package nz.co.norronia.driver.android.report

import android.app.IntentService
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.ResultReceiver
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.IOException

class GetAddressIntentService : IntentService("GetAddressIntentService") {
    private var receiver: ResultReceiver? = null

    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) return

        // The receiver is kept in a field so deliverResultToReceiver can reach it. If the extra is
        // absent, the null-safe send drops every result.
        receiver = intent.getParcelableExtra(EXTRA_RECEIVER)

        val location = intent.getParcelableExtra(EXTRA_LOCATION) as Location?
        if (location == null) {
            deliverResultToReceiver(FAILURE_RESULT_CODE, null)
            return
        }

        val geocoder = Geocoder(this)

        // Starts empty so that a caught exception below falls through to the no-address failure
        // branch.
        var addresses: List<Address> = emptyList()
        // Try to get the address from the Location
        try {
            // The request asks for at most one match, so only addresses[0] is ever used.
            addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1)
        } catch (ioException: IOException) {
            Log.e(TAG, "Could not determine address from location", ioException)
            FirebaseCrashlytics.getInstance().recordException(ioException)
        } catch (illegalArgumentException : IllegalArgumentException) {
            Log.e(TAG, "Invalid location: Latitude = " + location.latitude + " , " +
                    "Longitude =  " + location.longitude, illegalArgumentException)
            FirebaseCrashlytics.getInstance().recordException(illegalArgumentException)
        }

        if (addresses.isEmpty()) {
            Log.e(TAG, "No address found at this location")
            deliverResultToReceiver(FAILURE_RESULT_CODE, null)
            return
        }

        val address: Address = addresses[0]
        // The range is inclusive, so a maxAddressLineIndex of 2 reads three lines, which are
        // joined below as "line0, line1, line2".
        val addressLines: List<String> = (0..address.maxAddressLineIndex).map { address.getAddressLine(it) }

        val addressText = addressLines.joinToString(separator = SEPARATOR)

        Log.d(TAG, "Found address $addressText")

        deliverResultToReceiver(SUCCESS_RESULT_CODE, addressText)
    }

    /**
     * Failure paths pass null, so their bundle carries no EXTRA_ADDRESS key at all.
     */
    private fun deliverResultToReceiver(resultCode: Int, address: String?) {
        val bundle = Bundle()
        address?.let { bundle.putString(EXTRA_ADDRESS, it) }
        receiver?.send(resultCode, bundle)
    }

    companion object {
        /**
         * The receiver tells the two outcomes apart by these codes, and whoever starts the service
         * must use the same extra keys.
         */
        const val SUCCESS_RESULT_CODE = 201
        const val FAILURE_RESULT_CODE = 202
        private const val TAG = "bg-geocoder"
        const val SEPARATOR = ", "
        const val EXTRA_RECEIVER = "extra_receiver"
        const val EXTRA_LOCATION = "extra_location"
        const val EXTRA_ADDRESS = "extra_address"
    }
}
