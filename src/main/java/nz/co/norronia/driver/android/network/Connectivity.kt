/*
 * Checks the connection through the deprecated active network info. A missing manager, no active
 * network or a network that is not connected all give false.
 */
package nz.co.norronia.driver.android.network

import android.content.Context
import android.net.ConnectivityManager

/**
 * Tells whether the device has a network connection.
 */
object Connectivity {

    @Suppress("DEPRECATION")
    fun isDeviceConnected(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return connectivityManager?.activeNetworkInfo?.isConnected == true
    }
}
