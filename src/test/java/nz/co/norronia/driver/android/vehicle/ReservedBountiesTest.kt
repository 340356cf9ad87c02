/*
 * Tests the reserved bounties list and the bounty detail screen against the server's bounty data.
 * The first test checks a row's mini map marker, ringing, a single-row refresh, a failed ring
 * after a reservation ended, and the itinerary intent built from both bounties. The other tests
 * open a bounty by tapping its registration. They check its fields and its age text, and whether
 * its parking photo loads, fails to load or is missing.
 */
package nz.co.norronia.driver.android.vehicle

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import nz.co.norronia.driver.android.BountyFragment
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.TestApp
import nz.co.norronia.driver.android.AppTestRunner
import nz.co.norronia.driver.android.idleUntil
import nz.co.norronia.driver.stubserver.Bounties
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class ReservedBountiesTest {
    @Before
    fun setUp() = TestApp.reset()

    @Test
    fun reservedBountiesShowOnMiniMapsAndRingRefreshAndMakeAnItinerary() {
        val app = bountyScreens(R.id.reservedVehiclesFragment)
        app.screen<ReservedBountiesFragment>()
        val row = app.row(R.id.reservedBounties, "BNT-701")
        assertEquals(2, app.rows(R.id.reservedBounties).size)
        assertEquals(app.string(R.string.reserved_vehicles_count, "2"), app.text(R.id.countPrompt))
        val holder = app.activity.findViewById<RecyclerView>(R.id.reservedBounties).getChildViewHolder(row) as ReservedBountyViewHolder
        // The row's map adds its marker asynchronously, so this waits for exactly one marker
        // before reading its position.
        idleUntil { holder.map?.markers?.size == 1 }
        assertEquals(LatLng(-41.2865, 174.7762), holder.map!!.markers.single().position)

        app.click(row.findViewById<View>(R.id.ringButton))
        toastShown(app.string(R.string.map_ring_scooter_toast))
        // The server counts one ring for this single tap.
        assertEquals(1, bounty(701).path("rings").asInt())

        // The vehicle has charged a little since the list came
        Bounties.set("701", "powerPercent", 40)
        // Only the server value changed, so the 40 percent text can only come from this refresh.
        app.click(row.findViewById<View>(R.id.refreshButton))
        idleUntil {
            app.row(R.id.reservedBounties, "BNT-701").findViewById<TextView>(R.id.bountyPowerPercent).text ==
                app.string(R.string.vehicle_power_percent, "40")
        }

        // BNT-702's reservation has ended meanwhile
        Bounties.set("702", "driver", null)
        // Ringing a bounty that is no longer the driver's fails on the server, which shows the
        // retry snackbar instead of the ring toast.
        app.click(app.row(R.id.reservedBounties, "BNT-702").findViewById<View>(R.id.ringButton))
        idleUntil { app.snackbar() == app.string(R.string.all_error_service_retry) }

        // The itinerary opens as an external VIEW intent. BNT-701's position is the waypoint and
        // the other reserved bounty's position is the destination.
        app.tapMenu(R.id.itinerary)
        val maps = app.lastStarted()!!
        assertEquals(Intent.ACTION_VIEW, maps.action)
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=-41.289,174.7795&waypoints=-41.2865,174.7762",
            maps.dataString)
    }

    @Test
    fun theRegistrationOpensTheBountyWithItsLastParkingPhoto() {
        // Three days and one minute before now, so the age text reads three days whatever the
        // run's exact timing.
        Bounties.set("701", "updatedAt", System.currentTimeMillis() - 3 * 24 * 3_600_000L - 60_000L)
        val app = bountyScreens(R.id.reservedVehiclesFragment)
        app.click(app.row(R.id.reservedBounties, "BNT-701").findViewById<View>(R.id.vehicleRegistration))
        app.screen<BountyFragment>()
        assertEquals("BNT-701", app.text(R.id.bountyRegistration))
        assertEquals(app.string(R.string.vehicle_model, "Segway MAX"), app.text(R.id.bountyModel))
        assertEquals(app.string(R.string.vehicle_power_percent, "12"), app.text(R.id.bountyPowerPercent))
        // Only the prefix is compared, because the rest of the text follows the opening bracket.
        assertTrue(app.text(R.id.bountyUpdatedAt).startsWith("Updated 3 days ago ("))
        // The photo loads in the background. The progress view hiding marks the end, after which
        // the image and its taken-at label show.
        idleUntil { !app.visible(R.id.photoProgress) }
        assertNotNull(app.activity.findViewById<ImageView>(R.id.parkingPicture).drawable)
        assertTrue(app.visible(R.id.pictureTakenAt))
    }

    @Test
    fun aPhotoThatWontLoadOrIsntThereShowsTheBrokenImage() {
        val app = bountyScreens(R.id.reservedVehiclesFragment)
        // BNT-702's photo file is gone from the server
        app.click(app.row(R.id.reservedBounties, "BNT-702").findViewById<View>(R.id.vehicleRegistration))
        app.screen<BountyFragment>()
        idleUntil { !app.visible(R.id.photoProgress) }
        // createdFromResId identifies the drawable as the broken-image resource, which is shown
        // when the photo file cannot be fetched.
        assertEquals(R.drawable.ic_broken_image_black_64dp,
            shadowOf(app.activity.findViewById<ImageView>(R.id.parkingPicture).drawable).createdFromResId)

        // BNT-701 has no photo at all any more
        app.back()
        // With an empty photos list, the screen shows the picture-not-found snackbar and neither
        // the progress view nor the taken-at label.
        Bounties.set("701", "photos", emptyList<Any>())
        app.click(app.row(R.id.reservedBounties, "BNT-701").findViewById<View>(R.id.vehicleRegistration))
        app.screen<BountyFragment>()
        idleUntil { app.snackbar() == app.string(R.string.error_bounty_picture_not_found) }
        assertFalse(app.visible(R.id.photoProgress))
        assertFalse(app.visible(R.id.pictureTakenAt))
    }
}
