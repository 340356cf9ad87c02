/*
 * Records monitoring events and, when a delivery ends, turns the stored events into summary
 * analytics. Each event call logs the type's analytics event and inserts a MonitoringEvent into
 * the default Realm in an async transaction. A DELIVERY_END call also starts a separate async
 * transaction that reads the events stored since the latest DELIVERY_START and logs summary events
 * based on thresholds.
 */
package nz.co.norronia.driver.android.analytics

import io.realm.Realm
import io.realm.Sort

import java.util.Date

import kotlin.math.max

import nz.co.norronia.driver.android.analytics.MonitoringEvent.Companion.FIELD_HAPPENED_AT
import nz.co.norronia.driver.android.analytics.MonitoringEvent.Companion.FIELD_TYPE
import nz.co.norronia.driver.android.analytics.MonitoringEventType.*
import nz.co.norronia.driver.android.tracking.LocationRequests.DELIVERING_LOCATION_REQUEST

class LocationTrackingMonitoring(private val analytics: Analytics) {

    /**
     * Logs and stores the event built from eventType, and only DELIVERY_END also triggers the
     * per-delivery summary.
     */
    fun event(eventType: MonitoringEventType) {
        logSingleEvent(eventType.event())

        if (eventType == DELIVERY_END) {
            logAllSummarisedEvents()
        }
    }

    /**
     * Reads the stored events inside an async transaction and logs summary analytics from them,
     * writing nothing back to Realm.
     */
    private fun logAllSummarisedEvents() {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransactionAsync { realm ->
                val lastDeliveryStartEventDateTime = realm.where(MonitoringEvent::class.java).equalTo(FIELD_TYPE, DELIVERY_START.name).sort(FIELD_HAPPENED_AT, Sort.DESCENDING).findAll().firstOrNull()?.happenedAt
                // The end time is taken when the transaction body runs, not from the happenedAt of
                // the DELIVERY_END event.
                val deliveryEndTime = Date()

                // Only the most recent DELIVERY_START bounds the window, and events at or after it
                // count. If none is stored, the whole summary is skipped.
                lastDeliveryStartEventDateTime?.let { lastDeliveryStartDateTime ->
                    val logsFromLastDelivery = realm.where(MonitoringEvent::class.java)
                            .greaterThanOrEqualTo(FIELD_HAPPENED_AT, lastDeliveryStartDateTime)
                            .sort(FIELD_HAPPENED_AT, Sort.DESCENDING)
                            .findAll()

                    // Events are counted by comparing the stored type string with the enum
                    // constant's name.
                    val locationLookedEvents = logsFromLastDelivery.filter { MonitoringEventType.LOCATION_FOUND.name == it.type }
                    val locationNotFoundEvents = logsFromLastDelivery.filter { MonitoringEventType.LOCATION_NOT_FOUND.name == it.type }
                    val locationEmittedEvents = logsFromLastDelivery.filter { MonitoringEventType.LOCATION_EMITTED.name == it.type }
                    val locationAckEvents = logsFromLastDelivery.filter { MonitoringEventType.LOCATION_ACKNOWLEDGED.name == it.type }
                    val locationNotEmittedEvents = logsFromLastDelivery.filter { MonitoringEventType.LOCATION_NOT_EMITTED.name == it.type }
                    val socketNotConnectedEvents = logsFromLastDelivery.filter { MonitoringEventType.SOCKET_NOT_CONNECTED.name == it.type }
                    val deviceNotConnectedEvents = logsFromLastDelivery.filter { MonitoringEventType.DEVICE_NOT_CONNECTED.name == it.type }
                    val deliveryRequestUpdateEvents = logsFromLastDelivery.filter { MonitoringEventType.DELIVERING_LOCATION_REQUEST_UPDATED.name == it.type }
                    // All three stop reasons are counted together as one total.
                    val deliveryRequestStopEvents = logsFromLastDelivery.filter {
                        arrayOf(LOCATION_REQUEST_STOPPED_OFFSHIFT.name, LOCATION_REQUEST_STOPPED_OFFLINE.name, LOCATION_REQUEST_STOPPED_FROM_NOTIFICATION.name).contains(it.type)
                    }

                    // Length of the window in milliseconds.
                    val deliverDuration = deliveryEndTime.time - lastDeliveryStartDateTime.time
                    val requestInterval = DELIVERING_LOCATION_REQUEST.locationRequest.interval

                    // Average time between events, compared against twice the expected interval
                    val avgLookIterations = deliverDuration / max(locationLookedEvents.size, 1)
                    // For example, a delivery of 3,600,000 ms with 120 LOCATION_FOUND events
                    // averages 30,000 ms. With a 10,000 ms interval, that is at least 20,000, so
                    // MOST_LOCATIONS_NOT_FOUND is logged. max(…, 1) prevents division by zero, so
                    // with no events the average is the whole duration.
                    if (avgLookIterations >= (requestInterval * 2)) {
                        analytics.logEvent(AnalyticsEvent.LOCATION_TRACKING_MOST_LOCATIONS_NOT_FOUND)
                    } else {
                        analytics.logEvent(AnalyticsEvent.LOCATION_TRACKING_MOST_LOCATIONS_FOUND)
                    }

                    val avgEmitIterations = deliverDuration / max(locationEmittedEvents.size, 1)
                    // Emitting counts as mostly successful when emits are spaced less than twice
                    // the found spacing, so a 30,000 ms look average allows emit averages below
                    // 60,000 ms.
                    if (avgEmitIterations < avgLookIterations * 2) {
                        analytics.logEvent(AnalyticsEvent.LOCATION_TRACKING_MOST_LOCATIONS_EMITTED)
                    }

                    val avgAckIterations = deliverDuration / max(locationAckEvents.size, 1)
                    // Acknowledgements are judged the same way, against the emit average.
                    if (avgAckIterations < avgEmitIterations *2) {
                        analytics.logEvent(AnalyticsEvent.LOCATION_TRACKING_MOST_LOCATIONS_ACKNOWLEDGED)
                    }

                    // Each count check fires at three or more events in the window.
                    if (locationNotEmittedEvents.size > 2) {
                        analytics.logEvent(AnalyticsEvent.LOCATION_TRACKING_MANY_LOCATIONS_NOT_EMITTED)
                    }
                    if (locationNotFoundEvents.size > 2) {
                        analytics.logEvent(AnalyticsEvent.LOCATION_TRACKING_MANY_LOCATIONS_NOT_FOUND)
                    }
                    if (socketNotConnectedEvents.size > 2) {
                        analytics.logEvent(AnalyticsEvent.LOCATION_TRACKING_MANY_SOCKET_NOT_CONNECTED)
                    }
                    if (deviceNotConnectedEvents.size > 2) {
                        analytics.logEvent(AnalyticsEvent.LOCATION_TRACKING_MANY_DEVICE_NOT_CONNECTED)
                    }
                    if (deliveryRequestUpdateEvents.size > 2) {
                        analytics.logEvent(AnalyticsEvent.LOCATION_TRACKING_MANY_REQUEST_UPDATES)
                    }
                    if (deliveryRequestStopEvents.size > 2) {
                        analytics.logEvent(AnalyticsEvent.LOCATION_TRACKING_MANY_REQUEST_STOPS)
                    }
                }
            }
        }
    }

    /**
     * valueOf throws IllegalArgumentException for an unknown type name. A null type skips the
     * analytics call, but the event is still inserted.
     */
    private fun logSingleEvent(toLog: MonitoringEvent) {
        toLog.type?.let { typeName ->
            analytics.logEvent(MonitoringEventType.valueOf(typeName).analyticEvent())
        }

        Realm.getDefaultInstance().use { realm ->
            realm.executeTransactionAsync { realm ->
                realm.insert(toLog)
            }
        }
    }
}
