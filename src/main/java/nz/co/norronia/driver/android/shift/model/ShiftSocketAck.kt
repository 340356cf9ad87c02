/*
 * Socket acknowledgement whose data payload is the LocalShift the server returned.
 */
package nz.co.norronia.driver.android.shift.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import nz.co.norronia.driver.android.tool.socket.SocketAck

@JsonIgnoreProperties(ignoreUnknown = true)
class ShiftSocketAck: SocketAck() {
    var data: LocalShift? = null
}
