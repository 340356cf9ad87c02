/*
 * Handles replies to the "accept-ack" socket event, which the SocketListener base decodes into
 * DeliverySocketAck. A successful ack passes its delivery data to onDeliveryAck.onUpdatedDelivery.
 * For a failed or missing ack, the code is checked against five error codes. Only a listed code
 * that errorForCode maps to a non-null value reaches onDeliveryAck.onError; every other case is
 * only logged.
 */
package nz.co.norronia.driver.android.delivery

import android.util.Log
import com.fasterxml.jackson.databind.ObjectMapper
import nz.co.norronia.driver.android.delivery.model.DeliverySocketAck
import nz.co.norronia.driver.android.network.model.ErrorCode
import nz.co.norronia.driver.android.network.model.errorForCode
import nz.co.norronia.driver.android.network.model.isErrorCodeAmong
import nz.co.norronia.driver.android.tool.socket.OnDeliveryAck
import nz.co.norronia.driver.android.tool.socket.SocketListener

class AcceptSocketListener(
    objectMapper: ObjectMapper,
    private val onDeliveryAck: OnDeliveryAck
) : SocketListener<DeliverySocketAck>(
    "accept-ack", objectMapper, DeliverySocketAck::class.java, SocketListener@{ ack ->
        if (ack != null && ack.success) {
            onDeliveryAck.onUpdatedDelivery(ack.data)
            Log.d("ux-socket", "Received updated delivery on accept-ack event : ${ack.data}")
        } else {
            val code = ack?.code
            // A null ack, or one with no code, skips the error callback and falls through to the
            // last log line.
            if (code != null &&
                code.isErrorCodeAmong(
                    ErrorCode.DELIVERY_ID_REQUIRED, ErrorCode.INVALID_DATA,
                    ErrorCode.WRONG_DRIVER, ErrorCode.INVALID_DELIVERY,
                    ErrorCode.ORDER_ALREADY_ASSIGNED
                )
            ) {
                val errorCode = code.errorForCode()
                if (errorCode != null) {
                    onDeliveryAck.onError(errorCode)
                    Log.d("ux-socket", "Received code $errorCode on accept-ack event")
                }
                // Returning here keeps a listed code out of the general log below, even when
                // errorForCode gave null.
                return@SocketListener
            }
            Log.d("ux-socket", "Received code $code on accept-ack event")
        }
    }
)
