/*
 * Drives the earnings screen through the shared Screens helpers against the stub server: the
 * drawer entry with its two tabs and its external link button, the week-sectioned delivery and
 * bonus lists with their totals and detail screens, and the offline view that recovers on a pull.
 * Each test begins from TestApp.reset(), so stub data and app state do not carry over between
 * tests. The last two tests skip the server and the screens: they feed hand-built items into a
 * SectionAdapter and read the rows back through sectioned, to pin down where weeks split and which
 * amounts count toward a week's total.
 */
package nz.co.norronia.driver.android.shift

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import nz.co.norronia.driver.android.AppTestRunner
import nz.co.norronia.driver.android.EarningsFragment
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.TestApp
import nz.co.norronia.driver.android.bonus.BonusAdapter
import nz.co.norronia.driver.android.bonus.BonusSectionMaker
import nz.co.norronia.driver.android.bonus.model.Bonus
import nz.co.norronia.driver.android.delivery.DeliveryAdapter
import nz.co.norronia.driver.android.delivery.DeliverySectionMaker
import nz.co.norronia.driver.android.delivery.model.Delivery
import nz.co.norronia.driver.android.idleUntil
import nz.co.norronia.driver.android.shift.Screens.destination
import nz.co.norronia.driver.android.shift.Screens.list
import nz.co.norronia.driver.android.shift.Screens.rows
import nz.co.norronia.driver.android.shift.Screens.sectionOf
import nz.co.norronia.driver.android.shift.Screens.tapRow
import nz.co.norronia.driver.android.shift.Screens.text
import nz.co.norronia.driver.android.shift.model.Shift
import nz.co.norronia.driver.android.tool.section.SectionAdapter
import nz.co.norronia.driver.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.format.DateTimeFormatter
import java.util.Calendar

@RunWith(AppTestRunner::class)
class EarningsTest {
    @Before
    fun setUp() = TestApp.reset()

    @Test
    fun earningsFromTheDrawerHaveTabsAndOpenTheStripeLink() {
        val activity = Screens.startOnMap()
        Screens.openFromDrawer(activity, R.id.earningsFragment)

        assertTrue(Screens.screen(activity) is EarningsFragment)
        assertEquals(listOf("Deliveries", "Bonuses"), Screens.tabs(activity))
        val stripe = activity.findViewById<MaterialButton>(R.id.stripeButton)
        // The button only becomes visible once the screen has what it needs to open, so clicking
        // earlier would test nothing.
        idleUntil { stripe.visibility == View.VISIBLE }
        stripe.performClick()

        // Drains Robolectric's queue of started intents until it returns null and keeps the last
        // one; last() throws if the click started nothing.
        val opened = generateSequence { shadowOf(TestApp.app).nextStartedActivity }.last()
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse("https://connect.stripe.example/express/acct_ana"), opened.data)
    }

    @Test
    fun pastDeliveriesAreListedByWeekWithTotalsAndOpenTheirDetails() {
        val activity = Screens.startOnMap()
        Screens.openFromDrawer(activity, R.id.earningsFragment)
        val list = list(activity, R.id.deliveries)
        // Waits for a row from the older week, so that both weeks have loaded before the section
        // checks run.
        idleUntil { rows(list).any { "Petone Noodle Bar" in it } }

        val rows = rows(list)
        // Yesterday's two deliveries share a week: 8.50 + 12.40; the ones a week before are in another.
        assertEquals(sectionOf(rows, "Cuba St Dumplings"), sectionOf(rows, "Aro Valley Pizza"))
        // Headers carry the week's total at their end: 8.50 + 12.40 = 20.90.
        assertTrue(sectionOf(rows, "Aro Valley Pizza").endsWith("20.90"))
        assertNotEquals(sectionOf(rows, "Aro Valley Pizza"), sectionOf(rows, "Petone Noodle Bar"))

        // Opens the details of the 12.40 delivery from yesterday's week.
        tapRow(list, "Aro Valley Pizza")
        idleUntil { destination(activity) == R.id.deliveryDetailsFragment }
        assertEquals("B7QX", text(activity, R.id.deliveryCode))
        assertEquals("DELIVERED", text(activity, R.id.deliveryStatus))
        assertEquals("Aro Valley Pizza", text(activity, R.id.restaurantName))
        assertTrue(text(activity, R.id.deliveryPayout).endsWith("12.40"))
        assertTrue(text(activity, R.id.deliveryEndTime).isNotEmpty())
    }

    @Test
    fun theDeliveriesOfflineViewPullsToFetchOnceBackOnline() {
        val activity = Screens.startOnMap()
        Screens.offline(true)
        Screens.openFromDrawer(activity, R.id.earningsFragment)
        // The offline view must be showing before going back online, or the pull below would act
        // on the normal list.
        idleUntil { Screens.offlineView(activity).visibility == View.VISIBLE }

        Screens.offline(false)
        Screens.pull(Screens.offlineView(activity))
        idleUntil { rows(list(activity, R.id.deliveries)).any { "Petone Noodle Bar" in it } }
    }

    @Test
    fun bonusesOfFourWeeksAreListedByWeekWithTotalsAndOpenTheirDetails() {
        val activity = Screens.startOnMap()
        Screens.openFromDrawer(activity, R.id.earningsFragment)
        // Tab 1 is "Bonuses", as the order asserted in the first test shows.
        Screens.selectTab(activity, 1)
        val list = list(activity, R.id.bonuses)
        // Three headers means the three weeks in range have loaded; the old bonus must not add a
        // fourth.
        idleUntil { rows(list).count { it.startsWith("# ") } == 3 }

        val rows = rows(list)
        assertFalse(rows.any { "Old bonus" in it })
        assertTrue(sectionOf(rows, "Lunch streak").endsWith("10.00"))
        // Last week: the declined 20.00 stays out of the total.
        assertEquals(sectionOf(rows, "Dinner rush"), sectionOf(rows, "Rainy night"))
        assertTrue(sectionOf(rows, "Rainy night").endsWith("15.00"))
        assertTrue(sectionOf(rows, "Weekend brunch").endsWith("5.00"))

        tapRow(list, "Dinner rush")
        idleUntil { destination(activity) == R.id.bonusDetailsFragment }
        assertEquals("Dinner rush", text(activity, R.id.bonusName))
        assertEquals("approved", text(activity, R.id.bonusStatus))
        // The date line uses the same "EEEE dd MMMM" pattern as the list headers; this bonus's
        // shift was a week before the stub server's today.
        assertEquals(DateTimeFormatter.ofPattern("EEEE dd MMMM").format(StubServer.today.minusDays(7)), text(activity, R.id.shiftDate))
        assertEquals("5:00 PM – 9:00 PM", text(activity, R.id.shiftTimes))
        assertTrue(text(activity, R.id.bonusPayout).endsWith("15.00"))
    }

    /**
     * Binds items to the adapter, hangs it on a fresh RecyclerView and reads every row through
     * Screens.rows, which builds one holder per position itself, so the rows come back without the
     * view being laid out or attached to a window.
     */
    private fun <T> sectioned(adapter: SectionAdapter<T, *>, items: List<T>): List<String> {
        adapter.items = items
        return rows(RecyclerView(TestApp.app).also {
            it.layoutManager = LinearLayoutManager(TestApp.app)
            it.adapter = adapter
        })
    }

    @Test
    fun deliveriesGroupByMondayToSundayWeeks() {
        // clear() zeroes the fields not set (seconds, milliseconds), so each time is exact to the
        // minute in the default time zone.
        fun at(day: Int, hour: Int, minute: Int) =
            Calendar.getInstance().apply { clear(); set(2026, Calendar.MARCH, day, hour, minute) }.time
        // The name goes into status so that sectionOf can find each row by it; payout is in cents,
        // as 500 showing as 5.00 bears out.
        fun delivery(name: String, payout: Int, createdAt: java.util.Date?) = Delivery().apply {
            this.payout = payout
            this.createdAt = createdAt
            status = name
        }

        // The click listener does nothing, since only the rendered rows matter here.
        val rows = sectioned(SectionAdapter(DeliveryAdapter(object : nz.co.norronia.driver.android.delivery.OnClickListener {
            override fun onClick(item: Delivery) = Unit
        }), DeliverySectionMaker(TestApp.app)), listOf(
            delivery("monday", 500, at(9, 0, 30)),
            delivery("sunday", 250, at(8, 23, 30)),
            delivery("wednesday", 125, at(4, 12, 0)),
            delivery("undated", 300, null)
        ))

        // Monday 00:30 opens a new week whose only entry is 500 cents, so its header ends "5.00".
        assertTrue(sectionOf(rows, "monday").startsWith("# 09 March - 15 March") && sectionOf(rows, "monday").endsWith("5.00"))
        assertEquals(sectionOf(rows, "sunday"), sectionOf(rows, "wednesday"))
        // Sunday 23:30 still closes the previous Monday-to-Sunday week, alongside Wednesday: 250 +
        // 125 = 375 cents, shown as "3.75".
        assertTrue(sectionOf(rows, "sunday").startsWith("# 02 March - 08 March") && sectionOf(rows, "sunday").endsWith("3.75"))
        // A delivery with no createdAt has no week and is listed under "Others".
        assertTrue(sectionOf(rows, "undated").startsWith("# Others"))
    }

    @Test
    fun declinedBonusesStayOutOfWeeklyTotals() {
        // Only the shift's date decides the week; value is in cents like delivery payouts.
        fun bonus(name: String, value: Int, status: String, date: String) = Bonus().apply {
            this.name = name
            this.value = value
            this.status = status
            shift = Shift().apply { this.date = date }
        }

        val rows = sectioned(SectionAdapter(BonusAdapter(object : nz.co.norronia.driver.android.bonus.OnClickListener {
            override fun onClick(item: Bonus) = Unit
        }), BonusSectionMaker(TestApp.app)), listOf(
            bonus("monday", 500, "pending", "2026-03-09"),
            bonus("sunday", 1000, "approved", "2026-03-08"),
            bonus("declined", 2000, "declined", "2026-03-08")
        ))

        // A pending bonus counts toward its week: 500 cents on its own gives "5.00".
        assertTrue(sectionOf(rows, "monday").startsWith("# 09 March - 15 March") && sectionOf(rows, "monday").endsWith("5.00"))
        assertEquals(sectionOf(rows, "sunday"), sectionOf(rows, "declined"))
        // The approved 1000 and the declined 2000 share a week, yet the header shows only 10.00,
        // so declined values are left out of the sum.
        assertTrue(sectionOf(rows, "declined").startsWith("# 02 March - 08 March") && sectionOf(rows, "declined").endsWith("10.00"))
    }
}
