/*
 * Sends AnalyticsEvent values to Firebase Analytics. Each entry of the event's data is copied into
 * a string Bundle and logged under the event's firebaseEvent name. The class also sets the "plan"
 * user property.
 */
package nz.co.norronia.driver.android.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Logs analytics events to Firebase Analytics.
 */

class Analytics constructor(context: Context) {

    private val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    fun logEvent(event: AnalyticsEvent) {
        firebaseAnalytics.run {
            val bundle = Bundle()
            // An event with empty data is logged with an empty bundle.
            for ((key, value) in event.data) {
                bundle.putString(key, value)
            }
            logEvent(event.firebaseEvent, bundle)
        }
    }

    fun setPlan(plan: String) {
        firebaseAnalytics.run {
            setUserProperty("plan", plan)
        }
    }
}
