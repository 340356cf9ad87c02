/*
 * Shows earnings as two swipeable tabs, deliveries and bonuses, and reveals a Stripe button when a
 * link arrives. onActivityCreated first binds the ViewPager2 to its tab strip. It then registers
 * an observer on the activity-scoped StripeLinkViewModel before it asks that model to load the
 * link. A non-empty link from the event's contentIfNotHandled makes the button visible, and
 * tapping it opens the link through webUrlOpener.
 */
package nz.co.norronia.driver.android

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayoutMediator

import nz.co.norronia.driver.android.bonus.BonusesFragment
import nz.co.norronia.driver.android.delivery.DeliveriesFragment
import nz.co.norronia.driver.android.payment.StripeLinkViewModel
import nz.co.norronia.driver.android.payment.model.StripeLink
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.WebUrlOpener

class EarningsFragment : Fragment() {

    internal val webUrlOpener = WebUrlOpener()

    private lateinit var stripeLinkViewModel: StripeLinkViewModel

    private lateinit var earningsCategoryAdapter: EarningsCategoryPagerAdapter

    /**
     * Positions map to pages through EarningsCategory: position 1 gives BonusesFragment, and every
     * other position, including 0, gives DeliveriesFragment.
     */
    inner class EarningsCategoryPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

        /**
         * There is one page per EarningsCategory entry, so this count must change with the enum.
         */
        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                EarningsCategory.BONUSES.position -> BonusesFragment.newInstance()
                else -> DeliveriesFragment.newInstance()
            }
        }
    }

    /**
     * position is the pager index of each category and titleResId is its tab label. The adapter
     * and the tab labeller both match on these indices.
     */
    enum class EarningsCategory(val position: Int, val titleResId: Int) {
        DELIVERIES(0, R.string.earnings_deliveries_title), BONUSES(1, R.string.earnings_bonuses_title);
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_earnings, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupViewPager()
        activity?.let {
            // The provider uses the activity as owner, so this fragment receives the view model
            // instance held by the activity, not one of its own.
            stripeLinkViewModel = ViewModelProvider(it).get(StripeLinkViewModel::class.java)
            // Because of viewLifecycleOwner, events stop reaching onStripeLink once this
            // fragment's view is destroyed.
            stripeLinkViewModel.stripeLink.observe(viewLifecycleOwner) { stripeLinkEvent ->
                onStripeLink(stripeLinkEvent)
            }
            stripeLinkViewModel.getStripeLink(it)
        }
    }


    private fun setupViewPager() {
        earningsCategoryAdapter = EarningsCategoryPagerAdapter(this)
        requireView().findViewById<ViewPager2>(R.id.earningsCategoryPager).adapter =
            earningsCategoryAdapter

        // The true flag makes the tabs refresh when the adapter's data changes. Labels follow
        // positions the same way the adapter does: position 1 is labelled with the bonuses title
        // and every other position with the deliveries title.
        TabLayoutMediator(requireView().findViewById(R.id.tabs),
            requireView().findViewById(R.id.earningsCategoryPager),
            true) { tab, position ->
            if (position == EarningsCategory.BONUSES.position) {
                tab.text = getString(EarningsCategory.BONUSES.titleResId)
            } else {
                tab.text = getString(EarningsCategory.DELIVERIES.titleResId)
            }
        }.attach()
    }

    private fun onStripeLink(event: Event<StripeLink>?) {
        // A null event, null content or null link skips the button setup entirely.
        event?.contentIfNotHandled?.link?.let {
            // An empty link leaves the button as the layout defines it, because nothing here
            // changes it.
            if (it.isNotEmpty()) {
                requireView().findViewById<MaterialButton>(R.id.stripeButton)
                    .setOnClickListener { _ ->
                        webUrlOpener.openUrl(this, it)
                    }
                requireView().findViewById<MaterialButton>(R.id.stripeButton).visibility =
                    View.VISIBLE
            }
        }
    }

    companion object {
        private const val TAG = "ux-earnings"

        fun newInstance() = EarningsFragment()
    }
}
