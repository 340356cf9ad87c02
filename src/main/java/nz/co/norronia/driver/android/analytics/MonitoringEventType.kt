/*
 * Lists the kinds of monitoring event the app records. Each constant's name is the string stored
 * in MonitoringEvent.type, and the fragment matches events by comparing against that string.
 * Renaming a constant therefore stops it from matching records already stored under the old name.
 */
package nz.co.norronia.driver.android.analytics

enum class MonitoringEventType {
    LOCATION_FOUND,
    LOCATION_NOT_FOUND,
    LOCATION_EMITTED,
    LOCATION_NOT_EMITTED,
    LOCATION_ACKNOWLEDGED,
    DEVICE_NOT_CONNECTED,
    SOCKET_NOT_CONNECTED,
    ONLINE_LOCATION_REQUEST_UPDATED,
    DELIVERING_LOCATION_REQUEST_UPDATED,
    LOCATION_REQUEST_STOPPED_OFFSHIFT,
    LOCATION_REQUEST_STOPPED_OFFLINE,
    LOCATION_REQUEST_STOPPED_FROM_NOTIFICATION,
    SHIFT_START,
    SHIFT_END,
    DELIVERY_START,
    DELIVERY_END;

    /**
     * Only the type is set here; every other field stays as the MonitoringEvent constructor leaves
     * it.
     */
    fun event(): MonitoringEvent {
        return MonitoringEvent().apply {
            type = this@MonitoringEventType.name
        }
    }

    fun analyticEvent(): AnalyticsEvent {
        // The when covers every constant with no else branch, so adding a constant requires adding
        // a mapping here.
        return when (this) {
            LOCATION_FOUND -> AnalyticsEvent.LOCATION_TRACKING_LOCATION_FOUND
            LOCATION_NOT_FOUND -> AnalyticsEvent.LOCATION_TRACKING_LOCATION_NOT_FOUND
            LOCATION_EMITTED -> AnalyticsEvent.LOCATION_TRACKING_LOCATION_EMITTED
            LOCATION_ACKNOWLEDGED -> AnalyticsEvent.LOCATION_TRACKING_LOCATION_ACKNOWLEDGED
            LOCATION_NOT_EMITTED -> AnalyticsEvent.LOCATION_TRACKING_LOCATION_NOT_EMITTED
            DEVICE_NOT_CONNECTED -> AnalyticsEvent.LOCATION_TRACKING_DEVICE_NOT_CONNECTED
            SOCKET_NOT_CONNECTED -> AnalyticsEvent.LOCATION_TRACKING_SOCKET_NOT_CONNECTED
            ONLINE_LOCATION_REQUEST_UPDATED -> AnalyticsEvent.LOCATION_TRACKING_ONLINE_LOCATION_REQUEST_UPDATED
            DELIVERING_LOCATION_REQUEST_UPDATED -> AnalyticsEvent.LOCATION_TRACKING_DELIVERING_LOCATION_REQUEST_UPDATED
            // OFFLINE and OFFSHIFT share one analytics event. Only the stored monitoring event
            // keeps them apart, while FROM_NOTIFICATION has its own analytics event.
            LOCATION_REQUEST_STOPPED_OFFLINE -> AnalyticsEvent.LOCATION_TRACKING_LOCATION_REQUEST_STOPPED
            LOCATION_REQUEST_STOPPED_OFFSHIFT -> AnalyticsEvent.LOCATION_TRACKING_LOCATION_REQUEST_STOPPED
            LOCATION_REQUEST_STOPPED_FROM_NOTIFICATION -> AnalyticsEvent.LOCATION_TRACKING_LOCATION_REQUEST_STOPPED_FROM_NOTIFICATION
            SHIFT_START -> AnalyticsEvent.LOCATION_TRACKING_SHIFT_START
            SHIFT_END -> AnalyticsEvent.LOCATION_TRACKING_SHIFT_END
            DELIVERY_START -> AnalyticsEvent.LOCATION_TRACKING_DELIVERY_START
            DELIVERY_END -> AnalyticsEvent.LOCATION_TRACKING_DELIVERY_END
        }
    }
}
