/*
 * Binds a mutable list of Bounty items to reserved-bounty cells in a RecyclerView.
 * onCreateViewHolder inflates each cell as a FrameLayout and passes it the shared map style.
 * onBindViewHolder fills the text fields from the bounty at that position, stores the bounty in
 * the cell's tag, and then asks the holder to redraw its map from that tag. Each button click
 * forwards the bound bounty to the listener, and the refresh button also shows a progress bar that
 * the next bind hides again.
 */
package nz.co.norronia.driver.android.vehicle

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.model.MapStyleOptions

import java.text.DateFormat
import java.text.NumberFormat

import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.map.model.Bounty
import nz.co.norronia.driver.android.map.model.BountyModel
import nz.co.norronia.driver.android.ride.PriceFormatter

/**
 * bounties is a public var read directly by getItemCount, so after replacing or changing it the
 * caller has to notify the adapter.
 */
class ReservedBountyAdapter(
        var bounties: MutableList<Bounty>,
        private val onBountyClickListener: OnBountyClickListener,
        private val mapStyle: MapStyleOptions) :
        RecyclerView.Adapter<ReservedBountyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReservedBountyViewHolder {
        // Passing false for attachToRoot leaves attaching the view to RecyclerView; the cast
        // throws ClassCastException if the layout root is not a FrameLayout.
        val bountyView =
                LayoutInflater.from(parent.context).inflate(R.layout.cell_reserved_bounty, parent, false)
                        as FrameLayout
        return ReservedBountyViewHolder(bountyView, mapStyle)
    }

    override fun getItemCount(): Int {
        return bounties.size
    }

    override fun onBindViewHolder(holder: ReservedBountyViewHolder, position: Int) {
        val currentBounty = bounties[position]
        holder.vehicleRegistrationView.apply {
            text = currentBounty.registration
        }

        // When reservedUntil is null the text is blanked, so a recycled cell does not keep a time
        // from an earlier bounty.
        currentBounty.reservedUntil?.let { reservedUntil ->
            holder.bountyReservedUntilView.apply {
                text = holder.bountyView.context.getString(R.string.all_reserved_until, DateFormat.getTimeInstance(DateFormat.SHORT).format(reservedUntil))
            }
        } ?: run { holder.bountyReservedUntilView.text = "" }

        // When updatedAt is null the view is hidden, and setting it back to VISIBLE restores it on
        // a recycled cell.
        currentBounty.updatedAt?.let { updatedAt ->
            holder.bountyLastUpdateView.apply {
                text = TimeFormatter().bountyUpdatedAt(holder.bountyView.context, updatedAt)
                visibility = View.VISIBLE
            }
        } ?: run { holder.bountyLastUpdateView.visibility = View.GONE }

        holder.bountyPayoutView.apply {
            text = PriceFormatter().formatBountyPrice(currentBounty)
        }

        // model is compared as a string against enum constant names; any other value, including
        // null, hides the model view.
        when (currentBounty.model) {
            BountyModel.SEGWAY_ES.name -> {
                holder.bountyModelView.apply {
                    text = BountyModel.SEGWAY_ES.display
                    visibility = View.VISIBLE
                }
            }
            BountyModel.SEGWAY_MAX.name -> {
                holder.bountyModelView.apply {
                    text = BountyModel.SEGWAY_MAX.display
                    visibility = View.VISIBLE
                }
            }
            else ->
                holder.bountyModelView.visibility = View.GONE
        }

        // With no fraction digits, a fractional percent such as 87.6 prints as 88.
        val numberFormat = NumberFormat.getNumberInstance()
        numberFormat.maximumFractionDigits = 0
        holder.bountyPowerPercentView.apply {
            text = holder.bountyView.context.getString(R.string.vehicle_power_percent, numberFormat.format(currentBounty.powerPercent))
            setCompoundDrawables(currentBounty.getBatteryDrawable(holder.bountyView.context, false), null, null, null)
        }

        // The tag must be set before setMapLocation, which reads the bounty from it; if the map
        // has not loaded yet, the holder's async callback draws it later.
        holder.bountyView.tag = currentBounty
        holder.setMapLocation()

        // The listeners capture this bind's currentBounty and are replaced on every bind, so a
        // recycled cell reports its new bounty.
        holder.ringButtonView.setOnClickListener {
            onBountyClickListener.onClickRingBounty(currentBounty)
        }
        // Hidden on each bind because a recycled holder may still show the progress bar from an
        // earlier refresh click.
        holder.bountyRefreshProgressView.visibility = View.GONE
        holder.refreshButtonView.setOnClickListener {
            holder.bountyRefreshProgressView.visibility = View.VISIBLE
            onBountyClickListener.onClickRefreshBounty(currentBounty)
        }
        holder.cancelButtonView.setOnClickListener {
            onBountyClickListener.onClickCancelBounty(currentBounty)
        }
        holder.directionsButtonView.setOnClickListener {
            onBountyClickListener.onClickDirectionsBounty(currentBounty)
        }
        holder.vehicleRegistrationView.setOnClickListener {
            onBountyClickListener.onClickBounty(currentBounty)
        }
    }
}
