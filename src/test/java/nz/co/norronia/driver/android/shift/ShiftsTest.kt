/*
 * Covers the shifts screen against the stub server: its "My shifts" and "Open shifts" tabs, the
 * per-day lists, cancelling and reserving through a confirm dialog with the snackbar that follows,
 * server-side refusals, and the offline view. Rows are compared as the text lines from
 * Screens.rows, with headers built by day and the time-and-name strings of the three shift kinds.
 * The last test drives ShiftsViewModel and ShiftSchedulesViewModel directly with hand-made data,
 * to show which past or ended shifts are filtered out and how reserved shifts join the open list.
 * Every test starts from TestApp.reset().
 */
package nz.co.norronia.driver.android.shift

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import java.time.format.DateTimeFormatter
import nz.co.norronia.driver.android.AppTestRunner
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.TestApp
import nz.co.norronia.driver.android.idleUntil
import nz.co.norronia.driver.android.shift.Screens.confirmDialog
import nz.co.norronia.driver.android.shift.Screens.list
import nz.co.norronia.driver.android.shift.Screens.rows
import nz.co.norronia.driver.android.shift.Screens.selectTab
import nz.co.norronia.driver.android.shift.Screens.tapRow
import nz.co.norronia.driver.android.shift.Screens.waitFor
import nz.co.norronia.driver.android.shift.fragment.AllShiftsFragment
import nz.co.norronia.driver.android.shift.fragment.OpenShiftsFragment
import nz.co.norronia.driver.android.shift.fragment.ScheduledShiftsFragment
import nz.co.norronia.driver.android.shift.model.LocalShift
import nz.co.norronia.driver.android.shift.model.Shift
import nz.co.norronia.driver.android.shift.model.ShiftSchedule
import nz.co.norronia.driver.android.shift.model.ShiftScheduleDay
import nz.co.norronia.driver.android.shift.viewmodel.ShiftSchedulesViewModel
import nz.co.norronia.driver.android.shift.viewmodel.ShiftsViewModel
import nz.co.norronia.driver.android.snackbars
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.stubserver.Shifts
import nz.co.norronia.driver.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class ShiftsTest {
    @Before
    fun setUp() = TestApp.reset()

    /** A section header of the shift lists: the date [days] from today. */
    private fun day(days: Long) = DateTimeFormatter.ofPattern("EEEE dd MMMM").format(StubServer.today.plusDays(days))

    /**
     * Row texts as Screens.rows joins them: time range, then schedule name.
     */
    private val allDay = "12:00 AM – 11:59 PM | All day"
    private val lunch = "11:00 AM – 2:00 PM | Lunch"
    private val dinner = "5:00 PM – 9:00 PM | Dinner rush"

    @Test
    fun shiftsScreenFromTheDrawerShowsOwnScheduleAndOpenShiftTabs() {
        val activity = Screens.startOnMap()
        Screens.openFromDrawer(activity, R.id.allShiftsFragment)

        assertTrue(Screens.screen(activity) is AllShiftsFragment)
        assertEquals(listOf("My shifts", "Open shifts"), Screens.tabs(activity))
        // The first tab is shown before any selection.
        assertTrue(Screens.page(activity) is ScheduledShiftsFragment)
        selectTab(activity, 1)
        assertTrue(Screens.page(activity) is OpenShiftsFragment)
    }

    @Test
    fun myShiftsAreListedByDayAndOneIsCancelled() {
        val activity = Screens.startOnMap()
        Screens.openFromDrawer(activity, R.id.allShiftsFragment)
        val list = list(activity, R.id.filteredShifts)

        // Yesterday's shift is not listed.
        val listed = listOf("# ${day(0)}", allDay, "# ${day(2)}", lunch, "# ${day(3)}", dinner, "# ${day(9)}", lunch)
        idleUntil { rows(list) == listed }

        tapRow(list, lunch, under = day(2))
        // take(2) drops the button labels that follow the title and message.
        assertEquals(listOf("Cancel shift", "Do you want to cancel this shift?"), confirmDialog().take(2))

        waitFor { "Shift cancelled." in activity.snackbars() }
        // Cancelling the only shift on day 2 removes its header as well as its row.
        idleUntil { rows(list) == listOf("# ${day(0)}", allDay, "# ${day(3)}", dinner, "# ${day(9)}", lunch) }
    }

    @Test
    fun anOpenShiftIsReservedAndThenAnsweredAsAlreadyReserved() {
        val activity = Screens.startOnMap()
        Screens.openFromDrawer(activity, R.id.allShiftsFragment)
        selectTab(activity, 1)
        val open = list(activity, R.id.filteredShifts)
        // Waits for the headers of days 4, 5 and 20, so the day-4 slice below is fully loaded.
        idleUntil { rows(open).containsAll(listOf(4L, 5L, 20L).map { "# ${day(it)}" }) }
        // A full dinner (two places taken by others on day 4) is not offered; lunch is.
        val day4 = rows(open).dropWhile { it != "# ${day(4)}" }.drop(1).takeWhile { !it.startsWith("# ") }
        assertTrue(lunch in day4)
        assertFalse(dinner in day4)

        tapRow(open, lunch, under = day(5))
        assertEquals(listOf("Reserve shift", "Reserve the shift from 11:00 AM to 2:00 PM?"), confirmDialog().take(2))
        waitFor { "Shift from 11:00 AM to 2:00 PM reserved." in activity.snackbars() }

        selectTab(activity, 0)
        val mine = list(activity, R.id.filteredShifts)
        idleUntil { "# ${day(5)}" in rows(mine) }
        selectTab(activity, 1)
        // Counts dialogs shown so far, so the check after the second tap can show that no new
        // dialog opened.
        val dialogs = ShadowDialog.getShownDialogs().size
        tapRow(list(activity, R.id.filteredShifts), lunch, under = day(5))
        waitFor { "You have already reserved this shift." in activity.snackbars() }
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun reserveAndCancelErrorsShowTheServersReason() {
        val activity = Screens.startOnMap()
        Screens.openFromDrawer(activity, R.id.allShiftsFragment)
        val mine = list(activity, R.id.filteredShifts)
        idleUntil { "# ${day(3)}" in rows(mine) }

        // Cancelled on another device meanwhile.
        Shifts.cancel("driver-ana", 503)
        tapRow(mine, dinner, under = day(3))
        confirmDialog()
        waitFor { "This shift could not be found." in activity.snackbars() }

        selectTab(activity, 1)
        val open = list(activity, R.id.filteredShifts)
        idleUntil { "# ${day(6)}" in rows(open) }
        // Other drivers take the last places meanwhile.
        repeat(2) { Shifts.takePlace(12, StubServer.today.plusDays(6)) }
        tapRow(open, dinner, under = day(6))
        confirmDialog()
        waitFor { "This shift is full." in activity.snackbars() }
    }

    @Test
    fun withoutNetworkTheShiftListShowsTheOfflineView() {
        val activity = Screens.startOnMap()
        Screens.offline(true)
        Screens.openFromDrawer(activity, R.id.allShiftsFragment)

        idleUntil { Screens.offlineView(activity).visibility == View.VISIBLE }
        // While the offline view shows, the normal pull-to-refresh list is hidden.
        assertEquals(View.GONE, Screens.page(activity).requireView().findViewById<View>(R.id.swipeToRefresh).visibility)

        // The open shifts pulled offline show it too; back online, pulling it fetches them
        selectTab(activity, 1)
        // Pulling the open-shifts list while still offline has to switch it to the offline view
        // too.
        Screens.pull(Screens.page(activity).requireView().findViewById(R.id.swipeToRefresh))
        idleUntil { Screens.offlineView(activity).visibility == View.VISIBLE }
        Screens.offline(false)
        // Back online, pulling the offline view itself fetches the shifts again.
        Screens.pull(Screens.offlineView(activity))
        idleUntil { "# ${day(6)}" in rows(list(activity, R.id.filteredShifts)) }
    }

    @Test
    fun pastDaysAndTodaysEndedShiftsAreDropped() {
        val today = StubServer.today
        fun schedule(id: Int, start: String, end: String) =
            ShiftSchedule().apply { this.id = id; startTime = start; endTime = end }

        // Held as the screens hold them, and cleared (their Realm closed) at the end.
        val store = ViewModelStore()
        // NewInstanceFactory builds the view models with no arguments, outside any screen.
        val viewModels = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())
        val shiftsViewModel = viewModels.get(ShiftsViewModel::class.java)
        var mine: List<LocalShift>? = null
        // observeForever needs no lifecycle owner, which a test without a screen lacks.
        shiftsViewModel.scheduledShifts.observeForever(Observer { mine = it })
        // Yesterday's 1 is past; 2 ends one second after midnight today, so it has ended; 3 runs
        // all day today; 4 is tomorrow. Only 3 and 4 should remain.
        shiftsViewModel.onFetchedResource(Event(listOf(
            Shift().apply { id = 1; date = today.minusDays(1).toString(); shiftSchedule = schedule(11, "11:00:00", "14:00:00") },
            Shift().apply { id = 2; date = today.toString(); shiftSchedule = schedule(20, "00:00:00", "00:00:01") },
            Shift().apply { id = 3; date = today.toString(); shiftSchedule = schedule(10, "00:00:00", "23:59:59") },
            Shift().apply { id = 4; date = today.plusDays(1).toString(); shiftSchedule = schedule(11, "11:00:00", "14:00:00") }
        )), null)
        // The result arrives asynchronously; non-empty means the filtering is done.
        idleUntil { mine?.isNotEmpty() == true }
        assertEquals(listOf(3, 4), mine!!.map { it.shiftId })

        val schedules = viewModels.get(ShiftSchedulesViewModel::class.java)
        var open: List<LocalShift>? = null
        schedules.getShifts().observeForever(Observer { open = it })
        schedules.onFetchedResource(Event(listOf(
            ShiftScheduleDay().apply { date = today.minusDays(1).toString(); shifts.add(schedule(11, "11:00:00", "14:00:00")) },
            ShiftScheduleDay().apply {
                date = today.toString()
                shifts.add(schedule(20, "00:00:00", "00:00:01"))
                shifts.add(schedule(12, "01:00:00", "23:59:59"))
            }
        )), null)
        // Waits for schedule 12, the open one still to come today, to show that the open list has
        // been built.
        idleUntil { open?.any { it.shiftSchedule?.id == 12 } == true }
        // Open rows and the reserved ones above, without past or ended ones.
        assertEquals(listOf("${today}10", "${today}12", "${today.plusDays(1)}11"), open!!.map { it.compoundKey })
        // Clearing the store ends both view models; per the note above, this closes their Realm.
        store.clear()
    }
}
