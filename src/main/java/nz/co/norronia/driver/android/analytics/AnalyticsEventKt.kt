/*
 * Adds a "content" parameter to an event's data and returns the same constant, so the result can
 * be passed straight to Analytics.logEvent.
 */
package nz.co.norronia.driver.android.analytics

import nz.co.norronia.driver.android.network.model.FetchedResource

fun AnalyticsEvent.plusContent(fetchedResource: FetchedResource?): AnalyticsEvent {
    // With a null fetchedResource, SERVER_ERROR_LOGIN gets the text "SERVER_ERROR_LOGIN null:
    // null".
    this.data = data + mapOf("content" to "$name ${fetchedResource?.httpCode}: ${fetchedResource?.message}")
    return this
}
fun AnalyticsEvent.plusServiceErrorContent(message: String?): AnalyticsEvent {
    message?.let {
        this.data = data + mapOf("content" to message)
    }
    return this
}
