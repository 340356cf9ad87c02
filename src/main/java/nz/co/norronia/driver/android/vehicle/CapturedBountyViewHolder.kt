/*
 * Holds the child views of one captured-bounty cell, looked up once when the holder is created so
 * binding does not have to search for them again. The frame must contain every listed id; because
 * each field is non-null, a missing view makes construction fail.
 */
package nz.co.norronia.driver.android.vehicle

import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import nz.co.norronia.driver.android.R

class CapturedBountyViewHolder(val bountyView: FrameLayout) : RecyclerView.ViewHolder(bountyView) {
    val vehicleRegistrationView: TextView = bountyView.findViewById(R.id.vehicleRegistration)
    val vehicleModelView: TextView = bountyView.findViewById(R.id.vehicleModel)
    val vehiclePowerView: TextView = bountyView.findViewById(R.id.vehiclePower)
    val vehicleReleaseTimeView: TextView = bountyView.findViewById(R.id.vehicleReleaseTime)
    val vehicleRefreshProgressView: ProgressBar = bountyView.findViewById(R.id.refreshProgress)

    /**
     * The adapter wires taps on these buttons on each bind, not here.
     */
    val refreshButtonView: Button = bountyView.findViewById(R.id.refreshButton)
    val reportButtonView: Button = bountyView.findViewById(R.id.reportButton)
    val lockButtonView: Button = bountyView.findViewById(R.id.lockButton)
    val unlockButtonView: Button = bountyView.findViewById(R.id.unlockButton)
}
