/*
 * Binds Delivery items into cell_delivery rows for the section-based ItemAdapter. Creation-time,
 * restaurant-name and payout views are each hidden when their value is absent. Row taps are
 * forwarded to the listener given to the constructor.
 */
package nz.co.norronia.driver.android.delivery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.delivery.model.Delivery
import nz.co.norronia.driver.android.ride.PriceFormatter
import nz.co.norronia.driver.android.tool.section.ItemAdapter

class DeliveryAdapter(private val listener: OnClickListener) : ItemAdapter<Delivery, DeliveryViewHolder> {

    override fun onBindViewHolder(holder: DeliveryViewHolder, currentItem: Delivery) {
        // Setting the listener on every bind replaces the one left from the item a recycled row
        // showed before.
        holder.itemView.setOnClickListener {
            listener.onClick(currentItem)
        }

        val formattedCreatedAt = currentItem.formattedCreatedAt
        if (formattedCreatedAt != null) {
            holder.deliveryTimeView.text = formattedCreatedAt
            holder.deliveryTimeView.visibility = View.VISIBLE
        } else {
            holder.deliveryTimeView.visibility = View.GONE
        }

        val restaurantName = currentItem.order?.restaurant?.name
        if (restaurantName != null) {
            holder.restaurantNameView.text = restaurantName
            holder.restaurantNameView.visibility = View.VISIBLE
        } else {
            holder.restaurantNameView.visibility = View.GONE
        }

        // The payout is divided by 100 before formatting, so a payout of 1250 is formatted as 12.5
        // NZD. Formatting runs even for payouts that the next check then hides.
        val formattedTotalPrice = PriceFormatter().formatPrice(currentItem.payout.toDouble().div(100), "NZD")
        // A payout of -1 or below, or a null formatter result, hides the payout view.
        if (currentItem.payout > -1 && formattedTotalPrice != null) {
            holder.deliveryPayoutView.text = formattedTotalPrice
            holder.deliveryPayoutView.visibility = View.VISIBLE
        } else {
            holder.deliveryPayoutView.visibility = View.GONE
        }

        // The raw status string is shown as-is, with no mapping to display text.
        holder.deliveryStatusView.text = currentItem.status
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeliveryViewHolder {
        val layout = LayoutInflater.from(parent.context)
            .inflate(R.layout.cell_delivery, parent, false) as ConstraintLayout
        return DeliveryViewHolder(layout)
    }
}
