/*
 * Shows the monitoring events recorded since the latest delivery start as a list, with a text
 * summary of counts and average rates above or beside it. onCreateView inflates the layout, and
 * onActivityCreated gives the RecyclerView an adapter with no events before starting the query.
 * fetchLogsSinceDeliveryStart reads Realm inside an async transaction. It finds the newest
 * DELIVERY_START time, loads every event from that time on (newest first), and copies them out of
 * Realm. The copies go to the adapter and the built summary goes to the TextView, each through
 * view.post. If no delivery start was ever recorded, neither the list nor the summary changes.
 */
package nz.co.norronia.driver.android.analytics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.realm.Realm
import io.realm.Sort
import java.util.Date
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.tracking.LocationRequests

class MonitoringEventFragment : Fragment() {
    companion object {
        @JvmStatic
        fun newInstance() =
                MonitoringEventFragment()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_monitoring_event_list, container, false)
    }

    /**
     * Setup runs here so that requireView() returns the inflated layout. The null adapter data
     * keeps the list empty until the query posts its results.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        with(requireView().findViewById<RecyclerView>(R.id.monitoringEvents)) {
            layoutManager = LinearLayoutManager(context)
            adapter = MonitoringEventAdapter(null)
        }

        fetchLogsSinceDeliveryStart()
    }

    private fun fetchLogsSinceDeliveryStart() {
        Realm.getDefaultInstance().use {

            // The lambda's Realm (it) is separate from the outer instance, and the whole query and
            // summary run inside this async transaction.
            it.executeTransactionAsync {
                // Sorting descending and taking the first result gives the most recent
                // DELIVERY_START. The value is null when none has been recorded.
                val startedAt =
                        it.where(MonitoringEvent::class.java)
                                .equalTo("type", MonitoringEventType.DELIVERY_START.name)
                                .sort("happenedAt", Sort.DESCENDING).findAll().firstOrNull()?.happenedAt

                // Taken once, so that every duration in the summary ends at the same moment.
                val now = Date()

                if (startedAt != null) {
                    // greaterThanOrEqualTo includes the DELIVERY_START event itself in the
                    // results.
                    val events = it.where(MonitoringEvent::class.java)
                            .greaterThanOrEqualTo("happenedAt", startedAt)
                            .sort("happenedAt", Sort.DESCENDING)
                            .findAll()

                    if (events.isNotEmpty()) {
                        // copyFromRealm makes unmanaged copies, which the adapter can keep after
                        // the transaction's Realm is gone.
                        val copiedEvents = it.copyFromRealm(events)
                        // The view is looked up again inside the posted block because the
                        // fragment's view may be gone by the time it runs; return@post then skips
                        // the update.
                        view?.findViewById<RecyclerView>(R.id.monitoringEvents)
                                ?.post {
                                    with(view?.findViewById<RecyclerView>(R.id.monitoringEvents) ?: return@post) {
                                        val monitoringEventAdapter = adapter as? MonitoringEventAdapter
                                        monitoringEventAdapter?.events = copiedEvents
                                        monitoringEventAdapter?.notifyDataSetChanged()
                                    }
                                }
                    }

                    // This is all rough to get an idea of what has happened in the app
                    var summary = ""
                    // Milliseconds from the delivery start to now.
                    val totalTime = now.time - startedAt.time
                    // The expected gap between location fixes while delivering. Every "expected
                    // every" figure below uses this value.
                    val interval = LocationRequests.DELIVERING_LOCATION_REQUEST.locationRequest.interval

                    val locationsFound = events.filter { MonitoringEventType.LOCATION_FOUND.name == it.type }
                    // The max with 1 avoids dividing by zero when nothing was found. For example,
                    // 30 minutes is 1,800,000 ms; with 120 fixes that gives 15,000 ms each.
                    // Against a 10,000 ms interval, 15,000 < 20,000, so the summary says "Most
                    // locations found."
                    val averageGatherTimeMills = totalTime / Math.max(locationsFound.size, 1)
                    val mostLocationsFound = averageGatherTimeMills < interval * 2
                    summary += if (mostLocationsFound) "Most locations found. " else "Many locations not found. "
                    // Integer division truncates the values to whole minutes and seconds.
                    summary += "${locationsFound.size} locations found in ${totalTime / (1000 * 60)} minutes which is one every ${averageGatherTimeMills / 1000} seconds (expected every ${interval / 1000} seconds). "

                    val locationsNotFound = events.filter { MonitoringEventType.LOCATION_NOT_FOUND.name == it.type }
                    summary += "${locationsNotFound.size} locations not found.\n"

                    val locationsEmitted = events.filter { MonitoringEventType.LOCATION_EMITTED.name == it.type }
                    val locationsNotEmitted = events.filter { MonitoringEventType.LOCATION_NOT_EMITTED.name == it.type }

                    val averageEmitTimeMills = totalTime / Math.max(locationsEmitted.size, 1)
                    // Emits are judged against the gather average, not the interval. With
                    // gathering every 15 s and emitting every 40 s, 40 < 30 is false, so the
                    // summary says "Many locations not emitted."
                    val mostLocationsEmitted = averageEmitTimeMills < averageGatherTimeMills * 2
                    summary += if (mostLocationsEmitted) "Most locations emitted. " else "Many locations not emitted. "
                    summary += "${locationsEmitted.size} locations emitted in ${totalTime / (1000 * 60)} minutes which is one every ${averageEmitTimeMills / 1000} seconds (expected every ${interval / 1000} seconds). ${locationsNotEmitted.size} locations not emitted.\n"

                    val locationAcknowledged = events.filter { MonitoringEventType.LOCATION_ACKNOWLEDGED.name == it.type }
                    // This uses the same average formula as above, written inline, with no
                    // most/many verdict.
                    summary += "${locationAcknowledged.size} locations acknowledged in ${totalTime / (1000 * 60)} minutes which is one every ${totalTime / Math.max(locationAcknowledged.size, 1) / 1000} seconds (expected every ${interval / 1000} seconds).\n"
                    val deviceNotConnected = events.filter { MonitoringEventType.DEVICE_NOT_CONNECTED.name == it.type }
                    summary += "Device not connected ${deviceNotConnected.size} times.\n"

                    val socketNotConnected = events.filter { MonitoringEventType.SOCKET_NOT_CONNECTED.name == it.type }
                    summary += "Socket not connected ${socketNotConnected.size} times.\n"

                    val deliveryRequestsUpdated = events.filter { MonitoringEventType.DELIVERING_LOCATION_REQUEST_UPDATED.name == it.type }
                    val onlineRequestsUpdated = events.filter { MonitoringEventType.ONLINE_LOCATION_REQUEST_UPDATED.name == it.type }
                    // All three stop reasons are counted as one total.
                    val requestsStopped = events.filter { listOf(MonitoringEventType.LOCATION_REQUEST_STOPPED_OFFSHIFT.name, MonitoringEventType.LOCATION_REQUEST_STOPPED_OFFLINE.name, MonitoringEventType.LOCATION_REQUEST_STOPPED_FROM_NOTIFICATION.name).contains(it.type) }
                    summary += "Location request updated ${deliveryRequestsUpdated.size} times as a delivery and ${onlineRequestsUpdated.size} times as online. Stopped ${requestsStopped.size} times."

                    // The summary reaches the TextView the same way the list reaches the adapter,
                    // re-finding the view inside post.
                    view?.findViewById<TextView>(R.id.monitoringSummary)
                            ?.post {
                                with(view?.findViewById<TextView>(R.id.monitoringSummary) ?: return@post) {
                                    text = summary
                                }
                            }
                }
            }
        }
    }
}
