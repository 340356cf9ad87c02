/*
 * Handles replies to the "completed-ack" socket event. Unlike the other delivery listeners, it
 * decodes into a plain SocketAck, which carries no delivery data. On success it reports a newly
 * built Delivery whose only set field is its status. Failure codes INVALID_DELIVERY, WRONG_DRIVER
 * and WRONG_STATUS go to onDeliveryAck.onError when errorForCode resolves them; anything else is
 * only logged.
 */
package nz.co.norronia.driver.android.delivery

import android.util.Log
import com.fasterxml.jackson.databind.ObjectMapper
import nz.co.norronia.driver.android.delivery.model.Delivery
import nz.co.norronia.driver.android.network.model.ErrorCode
import nz.co.norronia.driver.android.network.model.errorForCode
import nz.co.norronia.driver.android.network.model.isErrorCodeAmong
import nz.co.norronia.driver.android.tool.socket.OnDeliveryAck
import nz.co.norronia.driver.android.tool.socket.SocketAck
import nz.co.norronia.driver.android.tool.socket.SocketListener

class DeliveredSocketListener(
    objectMapper: ObjectMapper,
    private val onDeliveryAck: OnDeliveryAck
) : SocketListener<SocketAck>(
    "completed-ack", objectMapper, SocketAck::class.java, SocketListener@{ ack ->
        if (ack != null && ack.success) {
            // Every field except status keeps the Delivery() constructor defaults, so receivers
            // should read only the status from this object.
            onDeliveryAck.onUpdatedDelivery(Delivery().apply {
                status = Delivery.DeliveryStatus.DELIVERED.name
            })
            Log.d("ux-socket", "Received ack on completed-ack event : $ack")
        } else {
            val code = ack?.code
            if (code != null &&
                code.isErrorCodeAmong(
                    ErrorCode.INVALID_DELIVERY,
                    ErrorCode.WRONG_DRIVER, ErrorCode.WRONG_STATUS
                )
            ) {
                val errorCode = code.errorForCode()
                if (errorCode != null) {
                    onDeliveryAck.onError(errorCode)
                    Log.d("ux-socket", "Received code $errorCode on completed-ack event")
                }
                // Stops a listed code from also reaching the fallback log below.
                return@SocketListener
            }
            Log.d("ux-socket", "Received code $code on completed-ack event")
        }
    })
