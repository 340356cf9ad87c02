/*
 * Shows a two-page tabbed pager that splits shifts into the user's own schedule and open shifts.
 * onCreateView only inflates the layout. Once the activity exists, setupViewPager puts a
 * ShiftCategoryPagerAdapter into the pager and attaches a TabLayoutMediator that labels the tabs.
 * The adapter and the tab labels each pick a page by comparing the position with the ShiftCategory
 * positions, so the two must stay in step.
 */
package nz.co.norronia.driver.android.shift.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.fragment_all_shifts.*
import nz.co.norronia.driver.android.R

class AllShiftsFragment : Fragment() {

    private lateinit var shiftCategoryAdapter: ShiftCategoryPagerAdapter

    /**
     * The page count is the number of entries, so each entry's position must be a distinct index
     * from 0 up to that count minus one.
     */
    enum class ShiftCategory(val position: Int, val titleResId: Int, val filterOwnShifts: Boolean) {
        OWN_SCHEDULE(position = 0, titleResId = R.string.shift_own_schedule, filterOwnShifts = true),
        OPEN_SHIFTS(position = 1, titleResId = R.string.shift_open, filterOwnShifts = false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_all_shifts, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // setupViewPager runs here because the synthetic references tabs and shiftCategoryPager
        // resolve against the view inflated in onCreateView.
        setupViewPager()
    }

    private fun setupViewPager() {
        shiftCategoryAdapter = ShiftCategoryPagerAdapter(this)
        shiftCategoryPager.adapter = shiftCategoryAdapter
        // attach() calls the callback once per page to label its tab, and the true flag makes the
        // tabs rebuild when the adapter's data changes.
        TabLayoutMediator(tabs, shiftCategoryPager, true) { tab, position ->
            shiftCategoryPager.setCurrentItem(tab.position, true)

            if (position == ShiftCategory.OWN_SCHEDULE.position) {
                tab.text = getString(ShiftCategory.OWN_SCHEDULE.titleResId)
            } else { // any other position is ShiftCategory.OPEN_SHIFTS
                tab.text = getString(ShiftCategory.OPEN_SHIFTS.titleResId)
            }
        }.attach()
    }

    inner class ShiftCategoryPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int {
            return ShiftCategory.values().size
        }

        override fun createFragment(position: Int): Fragment {
            // Only position 0 yields the schedule list; with two entries, position 1 falls into
            // the else branch and gets open shifts.
            return if (position == ShiftCategory.OWN_SCHEDULE.position) {
               ScheduledShiftsFragment.newInstance()
            } else {
                OpenShiftsFragment.newInstance()
            }
        }
    }
}
