/*
 * Holds the four text views of one delivery row. Each is looked up once by id when the holder is
 * created, so binding only sets the time, restaurant, payout and status text.
 */
package nz.co.norronia.driver.android.delivery

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import nz.co.norronia.driver.android.R

class DeliveryViewHolder(deliveryView: ConstraintLayout): RecyclerView.ViewHolder(deliveryView) {
    val deliveryTimeView: TextView = deliveryView.findViewById(R.id.deliveryTime)
    val restaurantNameView: TextView = deliveryView.findViewById(R.id.restaurantName)
    val deliveryPayoutView: TextView = deliveryView.findViewById(R.id.deliveryPayout)
    val deliveryStatusView: TextView = deliveryView.findViewById(R.id.deliveryStatus)
}
