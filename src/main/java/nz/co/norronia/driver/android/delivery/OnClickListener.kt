/*
 * Callback that hands a tapped Delivery to its handler.
 */
package nz.co.norronia.driver.android.delivery

import nz.co.norronia.driver.android.delivery.model.Delivery

interface OnClickListener {
    fun onClick(item: Delivery)
}
