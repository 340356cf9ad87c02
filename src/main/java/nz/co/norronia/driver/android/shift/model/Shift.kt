/*
 * Realm-stored, JSON-mapped shift keyed by an integer id. Its status is kept as the text of a
 * ShiftStatus name, and its date as ISO text that the two formatters turn into a short list label
 * and a long detail label.
 */
package nz.co.norronia.driver.android.shift.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import nz.co.norronia.driver.android.bonus.model.Bonus
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import java.util.Locale

@JsonIgnoreProperties(ignoreUnknown = true)
open class Shift : RealmObject() {

    @PrimaryKey
    var id: Int = -1
    var date: String? = null
    var shiftSchedule: ShiftSchedule? = null
    var status: String = ShiftStatus.OFFSHIFT.name
    var notes: String? = null
    var bonus: Bonus? = null

    /**
     * Needs date to hold ISO yyyy-MM-dd text and prints it as day/month, so month 03 and day 05
     * give 05/03.
     */
    fun getFormattedDate(): String? {
        val formatter: DateTimeFormatter = DateTimeFormatter.ofPattern(PATTERN_ITEM, Locale.US)
        return LocalDate.parse(date)?.format(formatter)
    }

    /**
     * Gives the full weekday, day and month name in English whatever the device locale is, because
     * the formatter uses Locale.US.
     */
    fun getFormattedDetailsDate(): String? {
        val formatter: DateTimeFormatter = DateTimeFormatter.ofPattern(PATTERN_DETAILS, Locale.US)
        return LocalDate.parse(date)?.format(formatter)
    }

    override fun toString(): String {
        return "Shift(id=$id, date=$date, shiftSchedule=$shiftSchedule, status='$status', notes=$notes, bonus=$bonus)"
    }

    enum class ShiftStatus {
        ONLINE, OFFLINE, OFFSHIFT;

        /**
         * Compares without regard to case, so "online" matches ONLINE.
         */
        fun matches(shiftStatus: String): Boolean = this.name.equals(shiftStatus, true)
    }

    companion object {
        const val PATTERN_ITEM = "dd/MM"
        const val PATTERN_DETAILS = "EEEE dd MMMM"
    }
}
