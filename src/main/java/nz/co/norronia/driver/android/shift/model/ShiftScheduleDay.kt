/*
 * Realm-stored group of timetable slots keyed by their date text, so one record holds all the
 * ShiftSchedule entries for a day.
 */
package nz.co.norronia.driver.android.shift.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

@JsonIgnoreProperties(ignoreUnknown = true)
open class ShiftScheduleDay : RealmObject() {
    @PrimaryKey
    var date: String? = null
    var day: String? = null
    var shifts = RealmList<ShiftSchedule>()

    companion object {
        const val DATE_FIELD = "date"
    }
}
