/*
 * Runs the delivery flow end to end. The stub socket server pushes offers, Courier operates the
 * sheets, and the assertions read the app's views, the map and the driver's record on the stub
 * server. Each test starts from TestApp.reset, builds a Courier and waits for sheet changes
 * between steps, because server answers reach the UI only as the looper is idled. The last test
 * calls the view model directly to check that the server's refusals come back as error events and
 * as a snackbar.
 */
package nz.co.norronia.driver.android.delivery

import android.content.Intent
import com.google.android.gms.maps.model.LatLng
import com.google.maps.model.DirectionsResult
import kotlin.math.abs
import nz.co.norronia.driver.android.AppTestRunner
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.TestApp
import nz.co.norronia.driver.android.frame
import nz.co.norronia.driver.android.idleUntil
import nz.co.norronia.driver.android.network.model.ErrorCode
import nz.co.norronia.driver.stubserver.SocketServer
import nz.co.norronia.driver.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Jobs 3 and 4: a delivery offered over the socket, accepted or rejected, then carried out. */
@RunWith(AppTestRunner::class)
class DeliveryTest {
    @Before
    fun setUp() = TestApp.reset()

    /**
     * The expected pickup and drop-off pin positions for the seeded delivery.
     */
    private val restaurant = LatLng(-41.29395, 174.77591)
    private val customer = LatLng(-41.28664, 174.77557)

    @Test
    fun anOfferShowsItsFeeAndPinsAndCanBeRejectedOrAccepted() {
        val courier = Courier()
        // The payout is in cents: 1250 must show as 12.50 in the fee text.
        SocketServer.offerDelivery("driver-ana", payout = 1250)
        courier.waitFor(R.id.deliveryOfferSheet)
        assertTrue(courier.text(R.id.deliveryOfferSheet, R.id.deliveryFee).contains("12.50"))
        assertTrue(courier.text(R.id.deliveryOfferSheet, R.id.deliveryDescription).startsWith("Cuba St Dumplings, 0 km, ready in"))
        // Markers are keyed by snippet, so a duplicate snippet would keep only the last marker.
        val pins = courier.map.googleMap.markers.associate { it.snippet to it.position }
        assertEquals(customer, pins["Drop off to Mere P"])
        assertEquals(restaurant, pins["Pick up at Cuba St Dumplings"])
        idleUntil {
            frame()
            // Waits for a three-point route whose second and third points lie at pickup and
            // drop-off. The points are compared with near because encoded polylines round their
            // coordinates.
            courier.map.googleMap.polylines.any { it.points.size == 3 && it.points[1] near restaurant && it.points[2] near customer }
        }
        // An answer with no route draws nothing
        val drawn = courier.map.googleMap.polylines.size
        // Feeds an empty route list straight to the directions view model, to check that no new
        // polyline is drawn.
        courier.map.directionsViewModel.onResult(DirectionsResult().apply { routes = emptyArray() })
        // With true as the condition this runs one frame and then returns.
        idleUntil { frame(); true }
        assertEquals(drawn, courier.map.googleMap.polylines.size)

        courier.click(R.id.deliveryOfferSheet, R.id.rejectDeliveryButton)
        // Rejecting hides every delivery sheet; the server then drops the current delivery.
        idleUntil { frame(); Courier.DELIVERY_SHEETS.none { courier.isShown(it) } }
        idleUntil { !courier.server.has("currentDelivery") }

        // A second offer, with the default payout, for the accept path; its id is checked against
        // the server record.
        val id = SocketServer.offerDelivery("driver-ana")
        courier.waitFor(R.id.deliveryOfferSheet)
        courier.slide(R.id.deliveryOfferSheet, R.id.acceptDeliveryButton)
        courier.waitFor(R.id.enrouteDeliverySheet)
        // path returns a missing node instead of null, so asInt gives 0 when currentDelivery is
        // absent and the assertion fails instead of throwing.
        assertEquals(id, courier.server.path("currentDelivery").path("id").asInt())
        assertEquals("ENROUTE", courier.server.path("currentDelivery").path("status").asText())
    }

    @Test
    fun theDriverCarriesOutTheDeliveryStepByStep() {
        val courier = Courier()
        // These restaurant and customer ids select the seeded records whose labels and phone
        // numbers are asserted below.
        val id = SocketServer.offerDelivery("driver-ana", restaurantId = 301, customerId = 4001)
        courier.waitFor(R.id.deliveryOfferSheet)
        courier.slide(R.id.deliveryOfferSheet, R.id.acceptDeliveryButton)

        courier.waitFor(R.id.enrouteDeliverySheet)
        assertEquals("Pick up at Cuba St Dumplings", courier.text(R.id.enrouteDeliverySheet, R.id.deliveryAction))
        // On the pickup leg the route ends at the restaurant, and its start is checked against the
        // device position.
        idleUntil { frame(); courier.map.googleMap.polylines.any { it.points.last() near restaurant } }
        assertTrue(courier.map.googleMap.polylines.last().points.first() near LatLng(HERE_LAT, HERE_LNG))
        courier.click(R.id.enrouteDeliverySheet, R.id.callButton)
        // The call button starts a dial intent, which is read from the shadow's queue of started
        // activities.
        val dial = shadowOf(TestApp.app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to "tel:+6448011234", dial.action to dial.dataString)
        courier.click(R.id.enrouteDeliverySheet, R.id.directionsButton)
        // The directions button opens a geo URI that carries the pickup coordinates and a label.
        assertEquals("geo:-41.29395,174.77591?q=-41.29395,174.77591(Cuba St Dumplings)",
            shadowOf(TestApp.app).nextStartedActivity.dataString)
        courier.slide(R.id.enrouteDeliverySheet, R.id.arrivedButton)

        courier.waitFor(R.id.arrivedDeliverySheet)
        // After the first arrive slide, the server status is COLLECTING.
        assertEquals("COLLECTING", courier.server.path("currentDelivery").path("status").asText())
        courier.slide(R.id.arrivedDeliverySheet, R.id.pickedOrDroppedButton)

        // The enroute sheet is reused for both legs, so the test waits for its action text to
        // switch to the drop-off.
        idleUntil { frame(); courier.text(R.id.enrouteDeliverySheet, R.id.deliveryAction) == "Drop off to Mere P" }
        courier.waitFor(R.id.enrouteDeliverySheet)
        assertEquals("Apt 3B: Ring the buzzer twice", courier.text(R.id.enrouteDeliverySheet, R.id.deliveryNotesContent))
        idleUntil { frame(); courier.map.googleMap.polylines.any { it.points.last() near customer } }
        courier.click(R.id.enrouteDeliverySheet, R.id.callButton)
        assertEquals("tel:+64215550101", shadowOf(TestApp.app).nextStartedActivity.dataString)
        courier.slide(R.id.enrouteDeliverySheet, R.id.arrivedButton)

        // The second arrive sets the status to ARRIVED on the server before the arrived sheet
        // shows.
        idleUntil { frame(); courier.server.path("currentDelivery").path("status").asText() == "ARRIVED" }
        courier.waitFor(R.id.arrivedDeliverySheet)
        courier.slide(R.id.arrivedDeliverySheet, R.id.pickedOrDroppedButton)

        courier.waitFor(R.id.deliveredDeliverySheet)
        // On delivery the current record is cleared and the finished delivery appears in
        // deliveries with status DELIVERED. last throws if no entry has this id.
        assertFalse(courier.server.has("currentDelivery"))
        assertEquals("DELIVERED", courier.server.path("deliveries").last { it.path("id").asInt() == id }.path("status").asText())
        courier.click(R.id.deliveredDeliverySheet, R.id.dismissButton)
        idleUntil { frame(); Courier.DELIVERY_SHEETS.none { courier.isShown(it) } }
    }

    @Test
    fun theServerAcksOnlyStepsOfTheDriversOwnDeliveryInOrder() {
        val courier = Courier()
        val deliveryState = courier.deliveryState
        val refusals = mutableListOf<ErrorCode>()
        // observeForever observes without a lifecycle, and peekContent reads the code even if the
        // app has already handled the event.
        deliveryState.errorMessage.observeForever { refusals += it.peekContent() }
        // Runs one step, expects exactly one refusal and removes it, so the next check starts from
        // an empty list.
        fun refused(code: ErrorCode, step: () -> Unit) {
            step()
            idleUntil { refusals.size == 1 }
            assertEquals(code, refusals.removeAt(0))
        }
        val id = SocketServer.offerDelivery("driver-ana")
        courier.waitFor(R.id.deliveryOfferSheet)

        // The id one past the offered one matches no delivery, which gives INVALID_DELIVERY and
        // the not-found snackbar.
        refused(ErrorCode.INVALID_DELIVERY) { deliveryState.acceptDelivery(courier.activity, id + 1) }
        courier.snackbar(courier.activity.getString(R.string.delivery_error_delivery_not_found))
        // Gives another driver a current offer with id 8001, so accepting that id is refused as
        // WRONG_DRIVER.
        StubServer.state.with("drivers").putObject("driver-bo").putObject("currentDelivery").put("id", 8001).put("status", "OFFER")
        refused(ErrorCode.WRONG_DRIVER) { deliveryState.acceptDelivery(courier.activity, 8001) }
        // The refusals leave the real offer sheet showing.
        assertTrue(courier.isShown(R.id.deliveryOfferSheet))

        courier.slide(R.id.deliveryOfferSheet, R.id.acceptDeliveryButton)
        courier.waitFor(R.id.enrouteDeliverySheet)
        // Accepting the same delivery again, or jumping straight to arrival or delivered, is
        // refused each time, and the status stays ENROUTE.
        refused(ErrorCode.ORDER_ALREADY_ASSIGNED) { deliveryState.acceptDelivery(courier.activity, id) }
        refused(ErrorCode.WRONG_STATUS) { deliveryState.arrivedAtCustomer(courier.activity) }
        refused(ErrorCode.WRONG_STATUS) { deliveryState.delivered(courier.activity) }
        assertEquals("ENROUTE", courier.server.path("currentDelivery").path("status").asText())
        // frame runs any posted sheet change before the final visibility check.
        frame()
        assertTrue(courier.isShown(R.id.enrouteDeliverySheet))
    }

    /** The same point to the 1e-5 degrees an encoded polyline keeps. */
    private infix fun LatLng.near(other: LatLng) = abs(latitude - other.latitude) < 1e-5 && abs(longitude - other.longitude) < 1e-5
}
