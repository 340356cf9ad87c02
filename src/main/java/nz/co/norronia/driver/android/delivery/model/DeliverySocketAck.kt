/*
 * Socket acknowledgement whose data holds a Delivery; unknown JSON fields are ignored.
 */
package nz.co.norronia.driver.android.delivery.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import nz.co.norronia.driver.android.tool.socket.SocketAck

@JsonIgnoreProperties(ignoreUnknown = true)
class DeliverySocketAck : SocketAck() {
    var data: Delivery? = null
}
