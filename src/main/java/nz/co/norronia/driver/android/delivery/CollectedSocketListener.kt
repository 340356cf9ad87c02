/*
 * Handles replies to the "collected-ack" socket event. A successful DeliverySocketAck hands its
 * delivery data to onDeliveryAck.onUpdatedDelivery. On failure, INVALID_DELIVERY, WRONG_DRIVER or
 * WRONG_STATUS is turned by errorForCode into a value for onDeliveryAck.onError. Every other
 * failure, including a null ack, is only logged.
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

class CollectedSocketListener(
    objectMapper: ObjectMapper,
    private val onDeliveryAck: OnDeliveryAck
) : SocketListener<DeliverySocketAck>("collected-ack", objectMapper, DeliverySocketAck::class.java, SocketListener@{ ack ->
        if (ack != null && ack.success) {
            onDeliveryAck.onUpdatedDelivery(ack.data)
            Log.d("ux-socket", "Received updated delivery on collected-ack event : ${ack.data}")
        } else {
            val code = ack?.code
            if (code != null &&
                code.isErrorCodeAmong(
                    ErrorCode.INVALID_DELIVERY,
                    ErrorCode.WRONG_DRIVER, ErrorCode.WRONG_STATUS
                )
            ) {
                // A listed code still passes through errorForCode, and a null result there
                // suppresses both the callback and the log.
                val errorCode = code.errorForCode()
                if (errorCode != null) {
                    onDeliveryAck.onError(errorCode)
                    Log.d("ux-socket", "Received code $errorCode on collected-ack event")
                }
                // This early return keeps the fallback log below for unlisted codes only.
                return@SocketListener
            }
            Log.d("ux-socket", "Received code $code on collected-ack event")
        }
    }
)
