/*
 * Keeps the reserved shifts stored in Realm and exposes them to the UI as LiveData, refreshing
 * them from the shift service. An async query, sorted by date and then start time, feeds two
 * mapped streams: upcoming shifts, and whether the driver is on a shift now. fetchScheduledShifts
 * clears stored shifts that are not online and then requests four weekly schedules. Each response
 * reaches onFetchedResource, which writes the shifts back into Realm, where the shared query picks
 * them up.
 */
package nz.co.norronia.driver.android.shift.viewmodel

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import io.realm.Realm
import io.realm.Sort
import io.realm.kotlin.where

import kotlin.io.use

import nz.co.norronia.driver.android.shift.model.LocalShift
import nz.co.norronia.driver.android.shift.model.Shift
import nz.co.norronia.driver.android.shift.model.hasShiftStatus
import nz.co.norronia.driver.android.shift.service.GetShiftsService
import nz.co.norronia.driver.android.tool.Callback
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.NetworkViewModel
import nz.co.norronia.driver.android.tool.RealmResultsLiveData
import nz.co.norronia.driver.android.tool.asLiveData

import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

class ShiftsViewModel : NetworkViewModel<List<Shift>>() {

    companion object {
        private const val TAG = "ux-shift-vm"
        /**
         * Pattern for parsing the schedule's start and end time strings; kk is the 1 to 24 clock
         * hour.
         */
        private const val PATTERN_TIME = "kk:mm:ss"
    }

    private val timeFormatter = DateTimeFormatter.ofPattern(PATTERN_TIME)

    /**
     * Held for the whole ViewModel life because the mapping lambdas copy from it; it is closed in
     * onCleared.
     */
    private val realm = Realm.getDefaultInstance()
    private val shifts: RealmResultsLiveData<LocalShift> = realm.where<LocalShift>()
        .equalTo("isReserved", true)
        .sort("date", Sort.ASCENDING, "shiftSchedule.startTime", Sort.ASCENDING)
        .findAllAsync()
        .asLiveData()

    /**
     * Yields null rather than an empty list while a fetch is running, so observers can tell
     * loading apart from having no shifts.
     */
    internal val scheduledShifts: LiveData<List<LocalShift>?> = Transformations.map(shifts) { results ->
        realm.copyFromRealm(results)
            .filter {
                val isoDate = it.date
                // Keep shifts on later days, and today's shifts that have not ended yet.
                val today = LocalDate.now(ZoneId.of("Pacific/Auckland")).toString()
                val nowTime = LocalTime.now(ZoneId.of("Pacific/Auckland"))
                val endTime = it.shiftSchedule?.endTime?.let { time -> LocalTime.parse(time, timeFormatter) }
                // ISO dates compare correctly as strings. A shift dated today that ends at 14:00
                // is dropped at 15:00, and a shift with no date or no end time is always kept.
                isoDate == null || isoDate > today || (isoDate == today && (endTime == null || endTime.isAfter(nowTime)))
            }
            .takeUnless { it.isEmpty() && network.isFetching }
    }

    internal val currentShift: LiveData<Shift.ShiftStatus?> = Transformations.map(shifts) { results ->
        val localShift = realm.copyFromRealm(results).find {
            val isoDate = it.date
            val today = LocalDate.now(ZoneId.of("Pacific/Auckland")).toString()
            val nowTime = LocalTime.now(ZoneId.of("Pacific/Auckland"))
            val startTime = it.shiftSchedule?.startTime?.let { time -> LocalTime.parse(time, timeFormatter) }
            val endTime = it.shiftSchedule?.endTime?.let { time -> LocalTime.parse(time, timeFormatter) }


            isoDate == today && (startTime == null || startTime.isBefore(nowTime))
                    && (endTime == null || endTime.isAfter(nowTime))
        }

        Log.d(TAG, "DB has current shift ${localShift?.compoundKey} with status ${localShift?.status}")

        localShift?.let {
            // OFFSHIFT or OFFLINE maps to OFFLINE, and any other status to ONLINE; with no current
            // shift the result is null.
            if (it.status.hasShiftStatus(Shift.ShiftStatus.OFFSHIFT, Shift.ShiftStatus.OFFLINE)) Shift.ShiftStatus.OFFLINE else Shift.ShiftStatus.ONLINE
        }
    }

    fun fetchScheduledShifts(context: Context) {
        network.ifOnline(context) {
            // Online shifts are spared so their status outlives the refresh, which persistShifts
            // then copies onto the fetched entry.
            deleteShifts()

            val service = api(GetShiftsService::class.java)
            // Each of the four responses arrives separately through onFetchedResource.
            mondaysInAuckland().forEach { monday ->
                service.getSchedules(monday).enqueue(Callback(this))
            }
        }
    }

    private fun mondaysInAuckland(): List<String> {
        val today = LocalDate.now(ZoneId.of("Pacific/Auckland"))
        // On a Wednesday (3) this steps back 2 days; on a Sunday (7) it steps back 6; on a Monday
        // it stays.
        val firstMonday = today.minusDays((today.dayOfWeek.value - DayOfWeek.MONDAY.value).toLong())

        return listOf(
            firstMonday.toString(),
            firstMonday.plusDays(7).toString(),
            firstMonday.plusDays(14).toString(),
            firstMonday.plusDays(21).toString()
        )
    }

    override fun onFetchedResource(event: Event<List<Shift>>, resourceIdentifier: String?) {
        event.getContentIfNotHandled()?.let {
            // An empty response still refreshes the results, so observers see the effect of the
            // deletion made before fetching.
            if (it.isNotEmpty()) persistShifts(it) else shifts.refreshResults()
        }
    }

    private fun deleteShifts() {
        Realm.getDefaultInstance().use {
            it.executeTransaction { realm ->
                realm.where<LocalShift>()
                    .isNotNull("shiftId")
                    .notEqualTo("status", Shift.ShiftStatus.ONLINE.name)
                    .findAll()
                    .deleteAllFromRealm()
            }
        }
    }

    private fun persistShifts(shifts: List<Shift>) {
        val localShifts = shifts.map { shift ->
            val isoDate = shift.date // ISO-8601 date string
            LocalShift().apply {
                // A missing schedule id puts the text "null" into the key.
                compoundKey = "$isoDate${shift.shiftSchedule?.id}"
                shiftId = shift.id
                date = isoDate
                shiftSchedule = shift.shiftSchedule
                // A non-blank bonus name replaces the shift's notes.
                notes = if (shift.bonus?.name.isNullOrBlank()) shift.notes else shift.bonus?.name
                isReserved = true
            }
        }.filterNot {
            val isoDate = it.date
            // Only shifts dated before today in Auckland are dropped; a shift with no date is
            // kept.
            isoDate != null && isoDate < LocalDate.now(ZoneId.of("Pacific/Auckland")).toString()
        }

        Realm.getDefaultInstance().use {
            it.executeTransaction { realm ->
                val existingShifts = realm.where<LocalShift>().equalTo("isReserved", true).findAll()
                localShifts.map { localShift ->
                    existingShifts.find { existing -> existing.compoundKey == localShift.compoundKey }
                        .let { existing ->
                            if (existing != null && Shift.ShiftStatus.ONLINE.matches(existing.status)) {
                                localShift.status = existing.status
                            }
                            Log.d(TAG, "Persisting shift ${localShift.compoundKey} " +
                                    "from API with status ${localShift.status}")

                            localShift
                        }
                }.let {
                    realm.copyToRealmOrUpdate(it)
                }
            }
        }
    }

    override fun onCleared() {
        realm.close()
        super.onCleared()
    }
}
