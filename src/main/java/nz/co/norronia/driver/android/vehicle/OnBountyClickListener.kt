/*
 * Callbacks a host implements to react to actions on a bounty; each one receives the bounty acted
 * on.
 */
package nz.co.norronia.driver.android.vehicle

import nz.co.norronia.driver.android.map.model.Bounty

interface OnBountyClickListener {
    fun onClickBounty(bounty: Bounty)
    fun onClickDirectionsBounty(bounty: Bounty)
    fun onClickRingBounty(bounty: Bounty)
    fun onClickCancelBounty(bounty: Bounty)
    fun onClickRefreshBounty(bounty: Bounty)
}
