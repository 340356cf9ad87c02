/*
 * Shows bounties in a RecyclerView, one cell for each entry of bounties. onCreateViewHolder
 * inflates the cell layout into an EarnedBountyViewHolder, which looks up its text views once.
 * onBindViewHolder then fills those views from the bounty at the given position. Each optional
 * line (event date, release power, paid date) is either filled and shown or hidden, so a recycled
 * cell never keeps text from an earlier bounty. Dates use the device locale's short date format.
 */
package nz.co.norronia.driver.android.vehicle

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import java.text.DateFormat
import java.text.NumberFormat

import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.map.model.Bounty
import nz.co.norronia.driver.android.ride.PriceFormatter

/**
 * bounties is read again on every count and bind, so the adapter draws whichever list is currently
 * assigned.
 */
class EarnedBountyAdapter(
    var bounties: List<Bounty>,
    private val onBountyClickListener: OnBountyClickListener?
) : RecyclerView.Adapter<EarnedBountyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EarnedBountyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because the RecyclerView adds the cell itself. The cast needs the
        // layout's root to be a FrameLayout, or it throws ClassCastException.
        return EarnedBountyViewHolder(
            inflater.inflate(R.layout.cell_earned_bounty, parent, false) as FrameLayout
        )
    }

    override fun getItemCount() = bounties.size

    override fun onBindViewHolder(holder: EarnedBountyViewHolder, position: Int) {
        val bounty = bounties[position]
        holder.bountyVehicleRegistration.text = bounty.registration
        // Release wins over capture: a bounty with both dates shows only the released-on line, and
        // one with neither hides the line.
        when {
            bounty.releasedAt != null -> {
                holder.bountyCapturedOnView.text =
                    holder.bountyView.resources.getString(
                        R.string.vehicle_released_on_date,
                        DateFormat.getDateInstance(DateFormat.SHORT).format(bounty.releasedAt!!)
                    )
                holder.bountyCapturedOnView.visibility = View.VISIBLE
            }
            bounty.capturedAt != null -> {
                holder.bountyCapturedOnView.text =
                    holder.bountyView.resources.getString(
                        R.string.vehicle_captured_on_date,
                        DateFormat.getDateInstance(DateFormat.SHORT).format(bounty.capturedAt!!)
                    )
                holder.bountyCapturedOnView.visibility = View.VISIBLE
            }
            else -> holder.bountyCapturedOnView.visibility = View.GONE
        }
        if (bounty.releasePowerPercent != null) {
            val numberFormat = NumberFormat.getNumberInstance()
            // With zero fraction digits the percent prints as a whole number, so 87.6 shows as 88.
            numberFormat.maximumFractionDigits = 0
            holder.bountyReleasePowerPercentView.text =
                holder.bountyView.resources.getString(
                    R.string.vehicle_released_power_percent,
                    numberFormat.format(bounty.releasePowerPercent)
                )
            // The battery drawable goes in the left slot, beside the percent text.
            holder.bountyReleasePowerPercentView.setCompoundDrawables(
                bounty.getReleaseBatteryDrawable(holder.bountyView.context), null, null, null
            )
            holder.bountyReleasePowerPercentView.visibility = View.VISIBLE
        } else {
            holder.bountyReleasePowerPercentView.visibility = View.GONE
        }

        // The payout is set on every bind, whatever the other fields hold.
        holder.bountyPayoutView.text = PriceFormatter().formatBountyPrice(bounty)
        // The paid-on line uses the same short date format and is hidden when paidAt is null.
        if (bounty.paidAt != null) {
            val formattedPaidOnDate = DateFormat.getDateInstance(DateFormat.SHORT).format(bounty.paidAt!!)
            holder.bountyPaidOnView.text = holder.bountyView.resources.getString(R.string.bounty_paid_on, formattedPaidOnDate)
            holder.bountyPaidOnView.visibility = View.VISIBLE
        } else {
            holder.bountyPaidOnView.visibility = View.GONE
        }
    }
}
