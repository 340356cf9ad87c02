/*
 * Realm-stored, JSON-readable record of one shift held on the device, carrying its schedule, a
 * reservation flag, a status name and notes. The date stays as text and is parsed to a LocalDate
 * only when asked for.
 */
package nz.co.norronia.driver.android.shift.model

import android.util.Log
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeParseException

@JsonIgnoreProperties(ignoreUnknown = true)
open class LocalShift : RealmObject() {

    @PrimaryKey
    var compoundKey: String = ""

    var shiftId: Int? = null
    var date: String? = null
    var shiftSchedule: ShiftSchedule? = null
    var isReserved: Boolean = false
    /**
     * Holds the name of a Shift.ShiftStatus value as text, starting as OFFSHIFT.
     */
    var status: String = Shift.ShiftStatus.OFFSHIFT.name
    var notes: String? = null

    /**
     * Returns null when date is null or is not ISO yyyy-MM-dd text, and logs the bad value instead
     * of throwing.
     */
    fun getActualDate(): LocalDate? = date?.let {
        try {
            LocalDate.parse(it)
        } catch (e: DateTimeParseException) {
            Log.e("ux-shift", "Could not parse date $it")
            null
        }
    }

    override fun toString(): String {
        return "LocalShift(shiftId=$shiftId, date=$date, shiftSchedule=$shiftSchedule, isReserved=$isReserved, status='$status', notes=$notes)"
    }

    companion object {
        const val SHIFT_ID_FIELD = "shiftId"
        const val RESERVED_FIELD = "isReserved"
        const val DATE_FIELD = "date"
        const val STATUS_FIELD = "status"
        /**
         * Dotted path to startTime inside the linked ShiftSchedule, so queries can filter or sort
         * on it.
         */
        const val START_TIME_FIELD = "shiftSchedule.startTime"
    }
}
