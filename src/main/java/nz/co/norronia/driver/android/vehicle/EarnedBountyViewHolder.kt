/*
 * Holds one bounty cell's root view and the five text views that the adapter fills. The views are
 * looked up once, when the holder is built, so every later bind reuses them. Each id must exist in
 * the cell layout, because a missing one puts null into a non-null TextView field and makes
 * construction fail.
 */
package nz.co.norronia.driver.android.vehicle

import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import nz.co.norronia.driver.android.R

class EarnedBountyViewHolder(val bountyView: FrameLayout) :
    RecyclerView.ViewHolder(bountyView) {

    val bountyVehicleRegistration: TextView = bountyView.findViewById(R.id.vehicleRegistration)
    val bountyCapturedOnView: TextView = bountyView.findViewById(R.id.bountyCapturedOn)
    val bountyReleasePowerPercentView: TextView = bountyView.findViewById(R.id.bountyReleasePowerPercent)
    val bountyPaidOnView: TextView = bountyView.findViewById(R.id.bountyPaidOn)
    val bountyPayoutView: TextView = bountyView.findViewById(R.id.bountyPayout)
}
