/*
 * Each constant pairs a LocationRequest, built once when the enum class loads, with the monitoring
 * event type to record. Tracking code picks one mode and gets both values together.
 */
package nz.co.norronia.driver.android.tracking

import com.google.android.gms.location.LocationRequest
import nz.co.norronia.driver.android.analytics.MonitoringEventType

/**
 * The two tracking modes of the foreground service: a fix every 5 s while delivering, every 10 s
 * while online. Each records its own monitoring event when it starts.
 */
enum class LocationRequests(
    val locationRequest: LocationRequest,
    val monitoringEventType: MonitoringEventType
) {
    DELIVERING_LOCATION_REQUEST(
        LocationRequest.create().apply {
            interval = 5000
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        },
        MonitoringEventType.DELIVERING_LOCATION_REQUEST_UPDATED
    ),
    ONLINE_LOCATION_REQUEST(
        LocationRequest.create().apply {
            interval = 10000
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        },
        MonitoringEventType.ONLINE_LOCATION_REQUEST_UPDATED
    )
}
