/*
 * A second set of bounty callbacks, covering lock, unlock, report and refresh, each passed the
 * affected bounty.
 */
package nz.co.norronia.driver.android.vehicle

import nz.co.norronia.driver.android.map.model.Bounty

interface OnBountyReportClickListener {
    fun lockBounty(bounty: Bounty)
    fun unlockBounty(bounty: Bounty)
    fun reportBounty(bounty: Bounty)
    fun refreshBounty(bounty: Bounty)
}
