/*
 * Socket message that carries only a delivery id.
 */
package nz.co.norronia.driver.android.delivery.model

import nz.co.norronia.driver.android.tool.socket.SocketMessage

class DeliveryId(val deliveryId: Int) : SocketMessage()
