/*
 * Shows the driver's bounty history as swipeable pages, one per BountyMonth. When the activity is
 * created, it binds an activity-scoped BountiesHistoryViewModel and observes its fetch-status
 * events and its month-to-bounties map. It then asks the view model to load history, removes
 * stored pictures, and attaches MonthsPagerAdapter with an empty map. Each map that arrives later
 * replaces the adapter's data. Each fetch event either sends the user to login or shows a
 * snackbar.
 */
package nz.co.norronia.driver.android.ride

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.analytics.Analytics
import nz.co.norronia.driver.android.login.LoginActivity
import nz.co.norronia.driver.android.map.model.Bounty
import nz.co.norronia.driver.android.network.model.FetchedResource
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.PicturesRemover

class BountyHistoryFragment : Fragment() {

    /**
     * Assigned only in onActivityCreated, and only when the fragment has an activity; reading it
     * before that throws.
     */
    private lateinit var bountyHistoryViewModel: BountiesHistoryViewModel
    private var analytics: Analytics? = null

    private lateinit var monthsPagerAdapter: MonthsPagerAdapter

    companion object {
        private const val TAG = "ux-bounty-history"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bounty_all_months, container, false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        context?.let {
            analytics = Analytics(it)
        }
        activity?.also {

            // Scoped to the activity, so the same view model instance and its loaded data are
            // shared with other fragments of this activity and kept across configuration changes.
            bountyHistoryViewModel = ViewModelProvider(it).get(
                BountiesHistoryViewModel::class.java
            )

            // Observing with viewLifecycleOwner ties both observers to this view. LiveData
            // delivers nothing until that lifecycle is started, which comes after setupViewPager
            // below has created monthsPagerAdapter.
            bountyHistoryViewModel.fetchedResourceEvents.observe(viewLifecycleOwner, ::onFetchingResource)

            bountyHistoryViewModel.monthlyBounties.observe(viewLifecycleOwner, ::onAllBountiesFound)

            bountyHistoryViewModel.getHistoricBounties(requireContext())

            val picturesRemover = PicturesRemover()
            picturesRemover.deleteAllPictures(it)
        }

        setupViewPager()
    }

    override fun onResume() {
        super.onResume()
        FirebaseCrashlytics.getInstance().setCustomKey(
            "last_screen",
            javaClass.name)
    }

    private fun onFetchingResource(event: Event<FetchedResource>?) {
        event?.getContentIfNotHandled()?.let {
            when (it) {
                FetchedResource.USER_NOT_LOGGED_IN -> {
                    Log.d(TAG, "User is not logged in")
                    val intent = Intent(requireContext(), LoginActivity::class.java)
                    // Clearing the task and finishing this activity keeps Back from returning to a
                    // screen that needs a logged-in user.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                    requireActivity().finish()
                }
                FetchedResource.BAD_REQUEST,
                FetchedResource.RESOURCE_NOT_FOUND,
                FetchedResource.SERVER_ERROR,
                FetchedResource.SERVER_UNAVAILABLE,
                FetchedResource.API_INCORRECT_USAGE -> {
                    Log.d(TAG, "Incorrect content")
                    // Uses the resource's own message when it supplies one, and otherwise the
                    // generic retry text.
                    val errorMessage = it.errorMessage(requireContext()) ?: getString(R.string.all_error_service_retry)
                    Snackbar.make(requireView(), errorMessage, Snackbar.LENGTH_LONG).show()
                }
                FetchedResource.NETWORK_ERROR -> {
                    val errorMessage = getString(R.string.all_error_network_retry)
                    Snackbar.make(requireView(), errorMessage, Snackbar.LENGTH_LONG).show()
                }
                FetchedResource.CONNECTION_NOT_SECURE -> {
                    val errorMessage = getString(R.string.all_error_network_not_secure_retry)
                    Snackbar.make(requireView(), errorMessage, Snackbar.LENGTH_LONG).show()
                }
                else -> {}
            }
        }
    }

    private fun onAllBountiesFound(allBounties: Map<BountyMonth, List<Bounty>>?) {
        allBounties?.let { bounties ->
            monthsPagerAdapter.bountiesByMonth = bounties
            monthsPagerAdapter.notifyDataSetChanged()
        }

    }

    private fun setupViewPager() {
        // Pages are created through childFragmentManager, so each month fragment belongs to this
        // fragment rather than to the activity.
        if (fragmentManager != null) {
            monthsPagerAdapter = MonthsPagerAdapter(
                childFragmentManager,
                emptyMap()
            )

            // Set up the ViewPager with the months adapter.
            val pager: ViewPager = requireView().findViewById(R.id.monthPager)
            pager.adapter = monthsPagerAdapter

            val tabLayout: TabLayout = requireView().findViewById(R.id.tabDots)
            tabLayout.setupWithViewPager(requireView().findViewById(R.id.monthPager), true)
        }
    }

    inner class MonthsPagerAdapter(fm: FragmentManager,
                                   var bountiesByMonth: Map<BountyMonth, List<Bounty> >) : FragmentStatePagerAdapter(fm) {

        /**
         * Entries are sorted on every call and position indexes the sorted list, so position must
         * be below getCount. With notPaid and two paid months, position 0 is notPaid, 1 is the
         * later month and 2 is the earlier one.
         */
        override fun getItem(position: Int) : Fragment {
            // Latest month first; not-paid bounties ("zz") sort ahead of all paid months
            val bountyMonth = bountiesByMonth
                .entries
                .sortedByDescending {
                it.key.ordering
            }[position]
            return BountyByMonthFragment.newInstance(bountyMonth.key, bountyMonth.value)
        }

        override fun getCount(): Int {
            return bountiesByMonth.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            // Every tab gets empty text, so the TabLayout shows only its indicators.
            return ""
        }
    }
}
