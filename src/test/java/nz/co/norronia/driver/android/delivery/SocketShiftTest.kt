/*
 * Checks the realtime socket status sheet and the shift sheets it drives, against the stub
 * server's driver record and the local Realm store. The first test drops the client from the
 * server side and reconnects through the snackbar action. The other tests move between the
 * off-shift, offline and waiting sheets by tapping buttons, editing the server's shifts or writing
 * LocalShift rows straight into Realm.
 */
package nz.co.norronia.driver.android.delivery

import androidx.navigation.findNavController
import com.fasterxml.jackson.databind.node.ArrayNode
import io.realm.Realm
import nz.co.norronia.driver.android.AppTestRunner
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.TestApp
import nz.co.norronia.driver.android.idleUntil
import nz.co.norronia.driver.android.shift.model.LocalShift
import nz.co.norronia.driver.android.shift.model.ShiftSchedule
import nz.co.norronia.driver.stubserver.SocketServer
import nz.co.norronia.driver.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

/** Jobs 1 and 2: the realtime connection and the shift sheets it drives. */
@RunWith(AppTestRunner::class)
class SocketShiftTest {
    @Before
    fun setUp() = TestApp.reset()

    @Test
    fun theMapConnectsTheSocketAndTheSnackbarRetryReconnectsIt() {
        val courier = Courier()
        // Waits for the status sheet to expand before its text is compared.
        idleUntil { courier.isShown(R.id.socketStatusSheet) }
        assertEquals(courier.activity.getString(R.string.socket_connected), courier.text(R.id.socketStatusSheet, R.id.socketStatus))

        // Disconnects from the server end, so the app sees a drop it did not start itself.
        SocketServer.clients.getValue("driver-ana").disconnect()
        val retry = courier.snackbar(courier.activity.getString(R.string.socket_disconnected))
        assertEquals(courier.activity.getString(R.string.socket_disconnected), courier.text(R.id.socketStatusSheet, R.id.socketStatus))

        // The snackbar action reconnects, and the client registers again under the same uid.
        retry.performClick()
        idleUntil { SocketServer.clients.containsKey("driver-ana") }
        idleUntil { courier.text(R.id.socketStatusSheet, R.id.socketStatus) == courier.activity.getString(R.string.socket_connected) }
    }

    @Test
    fun aDriverOnShiftGoesOnlineThenOffline() {
        val courier = Courier()
        // Passing SHIFT_SHEETS makes waitFor check the shift sheets instead of the delivery ones.
        courier.waitFor(R.id.offlineSheet, Courier.SHIFT_SHEETS)

        courier.click(R.id.offlineSheet, R.id.startShiftButton)
        courier.waitFor(R.id.waitingForDeliverySheet, Courier.SHIFT_SHEETS)
        // shifts[0] is the seeded shift the driver goes online for.
        assertEquals("ONLINE", courier.server.path("shifts")[0].path("status").asText())
        // Going online also stores a push token on the server record, and it can arrive later.
        idleUntil { courier.server.hasNonNull("pushToken") }
        // The local row with shiftId 501 mirrors the ONLINE status; single fails when there are no
        // matching rows or more than one.
        Realm.getDefaultInstance().use { realm ->
            assertEquals("ONLINE", realm.where(LocalShift::class.java).findAll().single { it.shiftId == 501 }.status)
        }

        courier.click(R.id.waitingForDeliverySheet, R.id.endShiftButton)
        courier.waitFor(R.id.offlineSheet, Courier.SHIFT_SHEETS)
        assertEquals("OFFLINE", courier.server.path("shifts")[0].path("status").asText())
    }

    @Test
    fun aDriverOffShiftIsSentToTheShifts() {
        (StubServer.driver("driver-ana")!!.path("shifts") as ArrayNode).remove(0)
        val courier = Courier()
        // With the first seeded shift removed before start, the off-shift sheet shows.
        courier.waitFor(R.id.offshiftSheet, Courier.SHIFT_SHEETS)

        courier.click(R.id.offshiftSheet, R.id.findShiftButton)
        // Find shift navigates the map host to the all-shifts screen.
        assertEquals(R.id.allShiftsFragment, courier.activity.findNavController(R.id.mapNavFragment).currentDestination!!.id)
    }

    @Test
    fun theSheetFollowsTodaysReservedShiftRunningNow() {
        // Today's date in the Pacific/Auckland zone, used for the rows stored below.
        val today = LocalDate.now(ZoneId.of("Pacific/Auckland"))
        // With the server's shifts removed, only the rows stored locally can decide the sheet.
        StubServer.driver("driver-ana")!!.remove("shifts")
        // None of these counts: shift 1 is dated yesterday, shift 2 is not reserved, and shift 3
        // starts and ends at midnight, so it covers no time. The off-shift sheet therefore shows.
        store(shift(1, today.minusDays(1), "00:00:00", "23:59:59", "ONLINE"),
            shift(2, today, "00:00:00", "23:59:59", "ONLINE").apply { isReserved = false },
            shift(3, today, "00:00:00", "00:00:00", "ONLINE"))
        val courier = Courier()
        courier.waitFor(R.id.offshiftSheet, Courier.SHIFT_SHEETS)

        // A reserved ONLINE shift today that covers the whole day switches the sheet to waiting.
        store(shift(4, today, "00:00:00", "23:59:59", "ONLINE"))
        courier.waitFor(R.id.waitingForDeliverySheet, Courier.SHIFT_SHEETS)
        // The same key makes copyToRealmOrUpdate replace the row, and OFFSHIFT moves the sheet to
        // offline.
        store(shift(4, today, "00:00:00", "23:59:59", "OFFSHIFT"))
        courier.waitFor(R.id.offlineSheet, Courier.SHIFT_SHEETS)
    }

    private fun shift(id: Int, date: LocalDate, start: String, end: String, status: String) = LocalShift().apply {
        // The primary key is the ISO date followed by the id, so the same id on the same date
        // updates a single row.
        compoundKey = "$date$id"
        shiftId = id
        this.date = date.toString()
        shiftSchedule = ShiftSchedule().apply {
            this.id = id
            startTime = start
            endTime = end
        }
        isReserved = true
        this.status = status
    }

    /**
     * copyToRealmOrUpdate inserts new keys and overwrites existing ones, and the Realm is closed
     * after the transaction.
     */
    private fun store(vararg shifts: LocalShift) =
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.copyToRealmOrUpdate(shifts.toList()) } }
}
