/*
 * Socket connection states shown to the user, each carrying the string resource for its message.
 */
package nz.co.norronia.driver.android.tool.socket

import androidx.annotation.StringRes
import nz.co.norronia.driver.android.R

enum class SocketStatus(@StringRes val messageResId: Int) {
    CONNECTED(R.string.socket_connected),
    RECONNECTING(R.string.socket_reconnecting),
    CONNECT_ERROR(R.string.socket_connect_failed),
    DISCONNECTED(R.string.socket_disconnected)
}
