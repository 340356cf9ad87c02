/*
 * Realm record of a monitoring event's type name and time, with the field names used in queries.
 */
package nz.co.norronia.driver.android.analytics

import io.realm.RealmObject

import java.util.Date

open class MonitoringEvent : RealmObject() {

    var type: String? = null
    var happenedAt: Date = Date()

    companion object {
        const val FIELD_HAPPENED_AT = "happenedAt"
        const val FIELD_TYPE = "type"
    }
}
