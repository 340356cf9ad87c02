/*
 * Sends the safety-check confirmation to the server through the shared NetworkViewModel base. The
 * request is only built and queued inside the online check. Its response goes to a Callback bound
 * to this view model.
 */
package nz.co.norronia.driver.android.safety

import android.content.Context

import nz.co.norronia.driver.android.safety.service.SafetyCheckService
import nz.co.norronia.driver.android.tool.Callback
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.NetworkViewModel

class SafetyCheckViewModel : NetworkViewModel<Unit>() {

    override fun onFetchedResource(event: Event<Unit>, resourceIdentifier: String?) {

    }

    /**
     * The caller's context is passed to network.ifOnline, which runs the block that creates and
     * sends the request.
     */
    fun confirmSafetyCheck(context: Context) {
        network.ifOnline(context) {
            val safetyCheckService = api(SafetyCheckService::class.java)

            safetyCheckService.checkedSafety().enqueue(Callback(this, 1))
        }
    }
}
