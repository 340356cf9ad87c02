/*
 * Receives a delivery acknowledgement: either the updated delivery, which may be null, or an error
 * code.
 */
package nz.co.norronia.driver.android.tool.socket

import nz.co.norronia.driver.android.delivery.model.Delivery
import nz.co.norronia.driver.android.network.model.ErrorCode

interface OnDeliveryAck {
    fun onUpdatedDelivery(delivery: Delivery?)
    fun onError(errorCode: ErrorCode)
}
