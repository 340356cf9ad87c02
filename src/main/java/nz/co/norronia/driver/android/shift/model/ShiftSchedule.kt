/*
 * Realm-stored, JSON-mapped slot of the shift timetable, with day, date, start and end times,
 * capacity, notes, a bonus and flags for full and reserved. Times arrive as 24-hour text, and the
 * formatted properties render them as 12-hour labels on each read. When a time cannot be parsed,
 * the raw text is shown instead.
 */
package nz.co.norronia.driver.android.shift.model

import android.util.Log
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import nz.co.norronia.driver.android.bonus.model.Bonus
import org.threeten.bp.DateTimeException
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException

@JsonIgnoreProperties(ignoreUnknown = true)
open class ShiftSchedule : RealmObject() {

    @PrimaryKey
    var id: Int = -1

    var day: String? = null
    var date: String? = null
    var startTime: String? = null
    var endTime: String? = null
    var capacity: Int = 0
    var notes: String? = null
    var bonus: Bonus? = null

    /**
     * The explicit JSON name keeps the key as isFull rather than the name Jackson would derive
     * from an is-prefixed Kotlin property.
     */
    @JsonProperty("isFull")
    var isFull: Boolean = false

    @JsonProperty("isReserved")
    var isReserved: Boolean = false

    /**
     * Returns null when date is null or unparseable, and logs the bad text instead of throwing.
     */
    fun getActualDate() : LocalDate? = date?.let {
        try {
            LocalDate.parse(it)
        } catch (e: DateTimeParseException) {
            Log.e("ux-shift", "Could not parse date $it")
            null
        }
    }

    val formattedStartTime: String?
    get() = formatTime(startTime)

    val formattedEndTime: String?
    get() = formatTime(endTime)

    /**
     * Parses with the kk:mm:ss formatter and reprints as h:mm a, so 14:30:00 becomes 2:30 PM in an
     * English locale. Any DateTimeException returns the input unchanged, and null stays null.
     */
    private fun formatTime(timeStr: String?) : String? {
        return timeStr?.let { time ->
            try {
                DateTimeFormatter
                    .ofPattern("h:mm a")
                    .format(timeFormatter.let { LocalTime.parse(time, it) })
            } catch (e: DateTimeException) {
                time
            }
        }
    }

    override fun toString(): String {
        return "ShiftSchedule(id=$id, day=$day, date=$date, startTime=$startTime, endTime=$endTime, capacity=$capacity, notes=$notes, bonus=$bonus, isFull=$isFull, isReserved=$isReserved)"
    }

    companion object {
        private const val PATTERN_TIME = "kk:mm:ss"
        /**
         * Built once and shared by every formatTime call.
         */
        private val timeFormatter = DateTimeFormatter.ofPattern(PATTERN_TIME)

        const val PATTERN_SECTION = "EEEE dd MMMM"
    }
}
