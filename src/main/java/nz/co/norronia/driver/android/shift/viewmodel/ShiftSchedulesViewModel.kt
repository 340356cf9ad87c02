/*
 * Keeps a Realm copy of open shifts for the current and next three Auckland weeks, and exposes the
 * ones that have not yet ended. fetchShifts deletes rows with a null shiftId and then requests
 * each week's schedules. Each non-empty response is flattened into LocalShift rows and upserted,
 * and getShifts filters again whenever the live query behind shifts changes. The Realm opened at
 * construction backs that query and is closed in onCleared.
 */
package nz.co.norronia.driver.android.shift.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import nz.co.norronia.driver.android.shift.model.LocalShift
import nz.co.norronia.driver.android.shift.model.ShiftScheduleDay
import nz.co.norronia.driver.android.shift.service.GetShiftSchedulesService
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

class ShiftSchedulesViewModel : NetworkViewModel<List<ShiftScheduleDay>>() {
    private val timeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern(PATTERN_TIME)
    private val realm: Realm = Realm.getDefaultInstance()
    /**
     * The query is async, so it starts empty and fills in later; it is sorted by date, then start
     * time.
     */
    private val shifts: RealmResultsLiveData<LocalShift> =
        realm.where(LocalShift::class.java)
            .sort("date", Sort.ASCENDING, "shiftSchedule.startTime", Sort.ASCENDING)
            .findAllAsync().asLiveData()

    internal fun getShifts(): LiveData<List<LocalShift>> {
        // copyFromRealm detaches the rows, so the filtered list does not change along with the
        // live results.
        return Transformations.map(shifts) { results: RealmResults<LocalShift> ->
            val openShifts = realm.copyFromRealm(results)
            // Drops shifts from past days and today's shifts that have already ended
            val shiftsAfterExclusion = openShifts.filter {
                val shiftDate = it.date
                // ISO yyyy-MM-dd strings sort in date order only because they are zero-padded, so
                // this works only if stored dates use the same form.
                val todayDate = LocalDate.now(ZoneId.of(NZ_ZONE_ID)).toString()
                // kk is clock-hour-of-day (1–24); a time not matching the pattern throws inside
                // the map, and a null end time never excludes.
                val shiftEndTime = it.shiftSchedule?.endTime?.let { time ->
                    LocalTime.parse(time, timeFormatter)
                }
                val currentTime = LocalTime.now(ZoneId.of(NZ_ZONE_ID))
                // An earlier day is dropped, and so is today when its end time is at or before now
                // (end 09:00 at 09:00 goes); a null date is kept.
                val toBeExcluded = shiftDate != null && (
                    shiftDate < todayDate
                            || (
                            shiftDate == todayDate
                                && (shiftEndTime != null && !shiftEndTime.isAfter(currentTime))
                            )
                    )
                !toBeExcluded
            }
            // Emitting null while a fetch runs keeps observers from treating a possibly temporary
            // empty list as final.
            if (shiftsAfterExclusion.isEmpty() && network.isFetching) {
                null
            } else {
                shiftsAfterExclusion
            }

        }
    }

    fun fetchShifts(context: Context) {
        network.ifOnline(context) {
            // Clearing first stops schedules that are no longer offered from lingering; rows that
            // have a shiftId are kept.
            deleteShifts()
            val api = api(GetShiftSchedulesService::class.java)
            // Four requests go out together, all using this view model as the callback, and each
            // response reaches onFetchedResource separately.
            for (day in mondaysInAuckland()) {
                api.getSchedules(day)
                    .enqueue(Callback(this))

            }
        }
    }

    private fun mondaysInAuckland(): List<String> {
        val today = LocalDate.now(ZoneId.of(NZ_ZONE_ID))
        // On a Wednesday, 3 − 1 gives 2 days back; on a Monday nothing is subtracted.
        val mondayInThisWeek = today.minusDays((today.dayOfWeek.value - DayOfWeek.MONDAY.value).toLong())
        return listOf(
            mondayInThisWeek.toString(),
            mondayInThisWeek.plusDays(7).toString(),
            mondayInThisWeek.plusDays(14).toString(),
            mondayInThisWeek.plusDays(21).toString()
        )
    }

    override fun onFetchedResource(event: Event<List<ShiftScheduleDay>>, resourceIdentifier: String?) {
        event.contentIfNotHandled?.let {
            if (it.isNotEmpty()) {
                persistShifts(it)
            } else {
                // No write happens for an empty week, so shifts is refreshed directly.
                shifts.refreshResults()
            }
        }
    }

    private fun deleteShifts() {
        // A separate instance, closed by use, performs the write.
        Realm.getDefaultInstance()
            .use {
                it.executeTransaction { realm ->
                    realm.where(LocalShift::class.java).isNull("shiftId").findAll()
                        .deleteAllFromRealm()
                }
            }
    }

    private fun persistShifts(shiftSchedules: List<ShiftScheduleDay>) {
        val shiftsToSave = shiftSchedules.flatMap { day ->
            day.shifts.map {
                LocalShift().apply {
                    // One schedule on two dates gives two rows, and upserting the same date and id
                    // overwrites the old row.
                    compoundKey = "${day.date}${it.id}"
                    date = day.date
                    isReserved = it.isReserved
                    shiftSchedule = it
                    // A non-blank bonus name replaces the notes.
                    notes = if (it.bonus?.name.isNullOrBlank())
                        it.notes else it.bonus?.name
                }
            }.filter {
                // Past days are dropped with the same string comparison as getShifts, and a null
                // date is kept.
                val shiftDate = it.date
                val todayDate = LocalDate.now(ZoneId.of(NZ_ZONE_ID)).toString()
                val toInclude = shiftDate == null || (
                        shiftDate >= todayDate)
                toInclude
            }.filterNot {
                it.isReserved
            }
        }
        Realm.getDefaultInstance()
            .use {
                it.executeTransaction { realm ->
                    realm.copyToRealmOrUpdate(shiftsToSave)
                }
            }


    }

    override fun onCleared() {
        // Closes the Realm behind shifts and the copyFromRealm call in getShifts.
        realm.close()
        super.onCleared()
    }

    companion object {
        private const val TAG = "ux-shift-vm"
        const val NZ_ZONE_ID = "Pacific/Auckland"
        private const val PATTERN_TIME = "kk:mm:ss"
    }
}
