/*
 * Checks that the bounty history screen groups earned bounties into pages by the month they were
 * paid in. The test opens the history from the drawer and waits for the pager adapter to report
 * three pages. It then selects each page in turn and reads it through shown(). The resulting
 * triples of month label, registrations and count are compared with labels computed from today's
 * date in the Pacific/Auckland zone.
 */
package nz.co.norronia.driver.android.vehicle

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import nz.co.norronia.driver.android.AppTestRunner
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.TestApp
import nz.co.norronia.driver.android.frame
import nz.co.norronia.driver.android.idleUntil
import nz.co.norronia.driver.android.ride.BountyByMonthFragment
import nz.co.norronia.driver.android.ride.BountyHistoryFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class BountyHistoryTest {
    /**
     * Each test starts from TestApp.reset(), and the registrations and months asserted below rely
     * on the data it starts from.
     */
    @Before
    fun setUp() = TestApp.reset()

    /** Ana was paid for BNT-710 and BNT-711 last month, for BNT-712 the month before; BNT-713 isn't paid yet. */
    @Test
    fun earnedBountiesShowByTheMonthTheyWerePaidIn() {
        val app = bountyScreens(R.id.bountyHistoryFragment)
        val history = app.screen<BountyHistoryFragment>()
        val pager = app.activity.findViewById<ViewPager>(R.id.monthPager)
        // The month pages arrive asynchronously, so this waits until the adapter exists and holds
        // three. The tab dots must match that count.
        idleUntil { pager.adapter?.count == 3 }
        assertEquals(3, app.activity.findViewById<TabLayout>(R.id.tabDots).tabCount)

        val months = (0 until 3).map { page ->
            pager.currentItem = page
            // frame() lets the newly selected page become the visible fragment. Waiting for a
            // non-empty list avoids reading a page before its data has loaded.
            idleUntil { frame(); shown(history)?.second?.isNotEmpty() == true }
            shown(history)!!
        }
        // Expected labels are the current month in this zone minus one and minus two, formatted
        // with a US locale so the month names are English.
        val paid = LocalDate.now(ZoneId.of("Pacific/Auckland"))
        val label = DateTimeFormatter.ofPattern("'Paid in 'MMMM yyyy", Locale.US)
        fun count(n: Int) = app.string(R.string.earned_bounties_count, "$n")
        // Pages are expected in order: unpaid bounties first, then the most recent paid month,
        // then the one before. Each count uses the same string resource with the number passed as
        // text.
        assertEquals(listOf(Triple("Recently charged", listOf("BNT-713"), count(1)),
            Triple(label.format(paid.minusMonths(1)), listOf("BNT-710", "BNT-711"), count(2)),
            Triple(label.format(paid.minusMonths(2)), listOf("BNT-712"), count(1))), months)
    }

    /** The page shown: its month, the registrations it lists and its count. */
    private fun shown(history: BountyHistoryFragment) = history.childFragmentManager.fragments
        .filterIsInstance<BountyByMonthFragment>().firstOrNull { it.isMenuVisible && it.view != null }?.requireView()?.let { page ->
            val list = page.findViewById<RecyclerView>(R.id.bountiesHistory)
            // The ViewPager keeps neighbouring pages alive, so the visible page is the one whose
            // menu is visible. Its list is measured and laid out at a fixed 1080 by 5000 pixels so
            // that the RecyclerView creates its row children.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 5000)
            Triple(page.findViewById<TextView>(R.id.monthPrompt).text.toString(),
                (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.vehicleRegistration).text.toString() },
                page.findViewById<TextView>(R.id.countPrompt).text.toString())
        }
}
