/*
 * Sends a bounty report to one of two endpoints. cancelReservation posts through
 * CancelReservedBountyService and cancelBounty through CancelBountyService. Both wrap the reason
 * and details in a BountyReport.
 */
package nz.co.norronia.driver.android.report

import android.content.Context
import nz.co.norronia.driver.android.report.service.CancelBountyService
import nz.co.norronia.driver.android.report.service.CancelReservedBountyService
import nz.co.norronia.driver.android.tool.Callback
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.NetworkViewModel

class ReportBountyViewModel : NetworkViewModel<Unit>() {

    fun cancelReservation(context: Context, bountyId: String, reason: String, details: String) {
        // The request is only built and enqueued when network.ifOnline runs this block for the
        // given context.
        network.ifOnline(context) {

            api(CancelReservedBountyService::class.java)
                .postBountyReport(bountyId, BountyReport(reason, details))
                .enqueue(Callback(this, 1))
        }
    }

    fun cancelBounty(context: Context, bountyId: String, reason: String, details: String) {
        network.ifOnline(context) {
            api(CancelBountyService::class.java)
                .postBountyReport(bountyId, BountyReport(reason, details))
                .enqueue(Callback(this, 1))
        }
    }

    /**
     * Left empty, so a finished report request triggers no extra handling in this class.
     */
    override fun onFetchedResource(event: Event<Unit>, resourceIdentifier: String?) {

    }
}
