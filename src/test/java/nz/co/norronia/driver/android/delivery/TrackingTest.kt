/*
 * Checks the location tracking foreground service. Going online must start it, positions must
 * reach the stub server, the notification's pause action must stop it, and monitoring events
 * stored in Realm must follow shift and delivery changes. trackingService binds to reach the
 * running instance, monitored polls Realm for stored event types, and field reads private members
 * by reflection to check teardown.
 */
package nz.co.norronia.driver.android.delivery

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import com.fasterxml.jackson.databind.node.ArrayNode
import com.github.nkzawa.socketio.client.Socket
import io.realm.Realm
import nz.co.norronia.driver.android.AppTestRunner
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.TestApp
import nz.co.norronia.driver.android.analytics.MonitoringEvent
import nz.co.norronia.driver.android.analytics.MonitoringEventType
import nz.co.norronia.driver.android.idleUntil
import nz.co.norronia.driver.android.tracking.LocationTrackingForegroundService
import nz.co.norronia.driver.stubserver.SocketServer
import nz.co.norronia.driver.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Job 5: background location tracking while online. */
@RunWith(AppTestRunner::class)
class TrackingTest {
    @Before
    fun setUp() = TestApp.reset()

    @Test
    fun anOnlineDriverIsTrackedUntilPausedFromTheNotification() {
        val courier = Courier()
        courier.waitFor(R.id.offlineSheet, Courier.SHIFT_SHEETS)
        courier.click(R.id.offlineSheet, R.id.startShiftButton)
        courier.waitFor(R.id.waitingForDeliverySheet, Courier.SHIFT_SHEETS)
        // Drains every started service from the shadow's queue; generateSequence stops at the
        // first null.
        val started = generateSequence { shadowOf(TestApp.app).nextStartedService }.toList()
        assertTrue(started.any { it.component?.className == LocationTrackingForegroundService::class.java.name })
        // Binding reaches the service that TestApp.start created, because its binder was
        // registered for this component.
        val service = trackingService()

        // Sends the simulated fix again on every poll until the server has stored a location with
        // that latitude. The exact comparison uses the same literal that was sent.
        idleUntil {
            TestApp.locate(-41.2890, 174.7760)
            StubServer.state.path("locations").any { it.path("latitude").asDouble() == -41.2890 }
        }

        // The map goes to the background: its last client unbinds and the service shows its notification.
        service.onUnbind(Intent())
        // Read from the shadow, which records the notification passed to startForeground.
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals(courier.activity.getString(R.string.location_notification_prompt),
            shadowOf(notification).contentText.toString())
        // single fails unless the notification has exactly one action.
        val pause = notification.actions.single()
        assertEquals(courier.activity.getString(R.string.location_pause_tracking), pause.title.toString())
        // Delivers the intent that the action's PendingIntent wraps, as the system would on a tap.
        service.onStartCommand(shadowOf(pause.actionIntent).savedIntent, 0, 2)
        // The service stops itself in response to the pause intent.
        assertTrue(shadowOf(service).isStoppedBySelf)

        // The Realm log must now hold the online request, an emitted location and the stop from
        // the notification.
        monitored(MonitoringEventType.ONLINE_LOCATION_REQUEST_UPDATED, MonitoringEventType.LOCATION_EMITTED,
            MonitoringEventType.LOCATION_REQUEST_STOPPED_FROM_NOTIFICATION)

        // Destroyed, the service ends its thread and lets go of its socket.
        service.onDestroy()
        // Teardown is asynchronous, so the test waits until the socket has disconnected and the
        // handler's thread has ended.
        idleUntil { !service.field<Socket>("socket").connected() && !service.field<Handler>("serviceHandler").looper.thread.isAlive }
    }

    @Test
    fun trackingFollowsTheShiftAndTheDeliveryUnderWay() {
        val courier = Courier()
        courier.waitFor(R.id.offlineSheet, Courier.SHIFT_SHEETS)
        courier.click(R.id.offlineSheet, R.id.startShiftButton)
        courier.waitFor(R.id.waitingForDeliverySheet, Courier.SHIFT_SHEETS)
        val service = trackingService()
        // Going online records the online tracking mode.
        monitored(MonitoringEventType.ONLINE_LOCATION_REQUEST_UPDATED)

        SocketServer.offerDelivery("driver-ana")
        courier.waitFor(R.id.deliveryOfferSheet)
        courier.slide(R.id.deliveryOfferSheet, R.id.acceptDeliveryButton)
        courier.waitFor(R.id.enrouteDeliverySheet)
        // Accepting a delivery switches to the delivering mode.
        monitored(MonitoringEventType.DELIVERING_LOCATION_REQUEST_UPDATED)

        // Ending the shift records the offline stop, and the service stops itself.
        courier.click(R.id.waitingForDeliverySheet, R.id.endShiftButton)
        courier.waitFor(R.id.offlineSheet, Courier.SHIFT_SHEETS)
        monitored(MonitoringEventType.LOCATION_REQUEST_STOPPED_OFFLINE)
        assertTrue(shadowOf(service).isStoppedBySelf)

        // Clocking in when the server knows no shift running now puts the driver off shift.
        (courier.server.path("shifts") as ArrayNode).remove(0)
        // With the first server shift removed, clocking in puts the driver off shift and records
        // the off-shift stop.
        courier.click(R.id.offlineSheet, R.id.startShiftButton)
        monitored(MonitoringEventType.LOCATION_REQUEST_STOPPED_OFFSHIFT)
    }

    /** Waits until the tracking monitoring has stored each of [types]. */
    private fun monitored(vararg types: MonitoringEventType) = idleUntil {
        // Opens and closes a Realm on each poll; the enum types are compared by name with the
        // stored strings.
        Realm.getDefaultInstance().use { realm ->
            val stored = realm.where(MonitoringEvent::class.java).findAll().map { it.type }
            // Each given type must be present, extra stored types are allowed, and an empty list
            // passes at once.
            types.all { it.name in stored }
        }
    }

    /**
     * Reads a private field declared on the object's own class; getDeclaredField does not find
     * inherited fields.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> Any.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this) as T

    /** The running tracking service, through the binder the map binds to. */
    private fun trackingService(): LocationTrackingForegroundService {
        var service: LocationTrackingForegroundService? = null
        // With BIND_AUTO_CREATE, the shadow app connects using the binder that TestApp.start
        // registered.
        TestApp.app.bindService(Intent(TestApp.app, LocationTrackingForegroundService::class.java), object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                service = (binder as LocationTrackingForegroundService.LocalBinder).service
            }
            override fun onServiceDisconnected(name: ComponentName) = Unit
        }, Context.BIND_AUTO_CREATE)
        // The connection callback arrives through the main looper, so the test idles until it has
        // run.
        idleUntil { service != null }
        return service!!
    }
}
