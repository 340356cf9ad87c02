/*
 * Shows captured bounties in a RecyclerView, one cell_captured_bounty cell per Bounty, and passes
 * each cell's refresh, report, lock and unlock taps to an optional listener. onCreateViewHolder
 * inflates the cell and wraps it in a CapturedBountyViewHolder, and onBindViewHolder fills it from
 * the bounty at that position. The bounties list is a public mutable var that is read on every
 * count and bind, so whoever changes it must notify the adapter for the screen to match.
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
import nz.co.norronia.driver.android.map.model.BountyModel

class CapturedBountyAdapter(
  var bounties: MutableList<Bounty>,
  private val onBountyClickListener: OnBountyReportClickListener?
) : RecyclerView.Adapter<CapturedBountyViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CapturedBountyViewHolder {
    val vehicleView = LayoutInflater
        .from(parent.context)
        .inflate(R.layout.cell_captured_bounty, parent, false) as FrameLayout
    return CapturedBountyViewHolder(vehicleView)
  }

  override fun getItemCount(): Int {
    return bounties.size
  }

  override fun onBindViewHolder(holder: CapturedBountyViewHolder, position: Int) {
    val currentBounty = bounties[position]
    holder.vehicleRegistrationView.text = currentBounty.registration

    // Power is shown as a whole number, so for example 57.6 is formatted as 58.
    val numberFormat = NumberFormat.getNumberInstance().apply {
      maximumFractionDigits = 0
    }

    // Only the two listed models get a visible label; any other model value hides the view.
    when (currentBounty.model) {
      BountyModel.SEGWAY_ES.name -> {
        holder.vehicleModelView.text = BountyModel.SEGWAY_ES.display
        holder.vehicleModelView.visibility = View.VISIBLE
      }
      BountyModel.SEGWAY_MAX.name -> {
        holder.vehicleModelView.text = BountyModel.SEGWAY_MAX.display
        holder.vehicleModelView.visibility = View.VISIBLE
      }
      else -> {
        holder.vehicleModelView.visibility = View.GONE
      }
    }


    holder.vehiclePowerView.text = holder.bountyView.context.getString(
        R.string.vehicle_power_percent, numberFormat.format(currentBounty.powerPercent)
    )
    // Charging counts as true only when charging equals 1; null or any other value passes false.
    holder.vehiclePowerView.setCompoundDrawables(
        currentBounty.getBatteryDrawable(
            holder.bountyView.context,
            (currentBounty.charging != null && 1 == currentBounty.charging)
        ), null, null, null
    )
    holder.bountyView.tag = currentBounty

    // Cells are reused, so a bounty without releaseBy must clear the text, or an earlier bounty's
    // time would stay on screen.
    currentBounty.releaseBy?.also { releaseTime ->
      holder.vehicleReleaseTimeView.text = holder.bountyView.context.getString(
          R.string.bounty_release_time,
          DateFormat.getDateTimeInstance(
              DateFormat.SHORT,
              DateFormat.SHORT
          ).format(releaseTime)
      )
    } ?: run { holder.vehicleReleaseTimeView.text = "" }

    // Reset on every bind because a recycled cell may still show the spinner from an earlier
    // refresh tap; once shown, it stays visible until the cell is bound again.
    holder.vehicleRefreshProgressView.visibility = View.GONE

    // Each listener captures the bounty at this position and is replaced on rebind; with a null
    // listener, taps do nothing.
    holder.refreshButtonView.setOnClickListener {
      holder.vehicleRefreshProgressView.visibility = View.VISIBLE
      onBountyClickListener?.refreshBounty(currentBounty)
    }

    holder.reportButtonView.setOnClickListener {
      onBountyClickListener?.reportBounty(currentBounty)
    }

    holder.lockButtonView.setOnClickListener {
      onBountyClickListener?.lockBounty(currentBounty)
    }

    holder.unlockButtonView.setOnClickListener {
      onBountyClickListener?.unlockBounty(currentBounty)
    }

  }
}
