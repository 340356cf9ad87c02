/*
 * Sends the ring request for a bounty through the shared network view model and ignores the empty
 * result.
 */
package nz.co.norronia.driver.android.map

import android.content.Context
import nz.co.norronia.driver.android.tool.Callback
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.NetworkViewModel

class RingViewModel : NetworkViewModel<Unit>() {

    fun ringVehicle(context: Context, bountyId: String) {
        network.ifOnline(context) {
            // The request is enqueued only from within the block handed to network.ifOnline, and
            // its reply goes to this view model through Callback.
            api(RingVehicleService::class.java).ringBounty(bountyId).enqueue(Callback(this, 1))
        }
    }

    override fun onFetchedResource(event: Event<Unit>, resourceIdentifier: String?) {
        // Nothing to do
    }
}
