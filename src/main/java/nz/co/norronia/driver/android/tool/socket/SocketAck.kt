package nz.co.norronia.driver.android.tool.socket

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Acknowledgement payload of a socket message
 */
@JsonIgnoreProperties(ignoreUnknown = true)
open class SocketAck {
    /**
     * Defaults apply when the payload omits a field, so success is false unless the server sends
     * it.
     */
    var seq: String = ""
    var code: String? = null
    var success: Boolean = false
}
