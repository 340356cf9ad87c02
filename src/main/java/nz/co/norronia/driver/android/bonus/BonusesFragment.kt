/*
 * Shows the driver's bonuses in a sectioned list and switches between three swipe-to-refresh
 * layouts: the list, an empty view and an offline view. The fragment gets a BonusesViewModel from
 * its activity and watches three of its streams. Bonus lists fill the adapter and pick the list or
 * the empty view. Fetch results either show a snackbar or send the user to login. Network states
 * show the spinner or the offline view. Every refresh gesture and the first load call
 * fetchBonuses, and the results come back only through those streams.
 */
package nz.co.norronia.driver.android.bonus

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import nz.co.norronia.driver.android.EarningsFragmentDirections
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.bonus.model.Bonus
import nz.co.norronia.driver.android.login.LoginActivity
import nz.co.norronia.driver.android.network.model.FetchedResource
import nz.co.norronia.driver.android.network.model.NetworkState
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.Snacker
import nz.co.norronia.driver.android.tool.section.SectionAdapter

/**
 * Acts as the item click listener handed to BonusAdapter, so taps on a bonus row arrive at onClick
 * below.
 */
class BonusesFragment : Fragment(), OnClickListener {

    /**
     * Both views are lateinit and assigned in onActivityCreated, so touching them before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var viewAdapter: SectionAdapter<Bonus, BonusViewHolder>

    /**
     * Requested with the activity as owner, so it outlives this fragment's view and is shared with
     * any other fragment that asks the same activity for it.
     */
    private lateinit var bonusesViewModel: BonusesViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bonuses, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewManager = LinearLayoutManager(context)

        // Rows come from BonusAdapter, which reports taps back to this fragment, while sections
        // are built by BonusSectionMaker using the context.
        viewAdapter = SectionAdapter(
            itemAdapter = BonusAdapter(this),
            sectionMaker = BonusSectionMaker(requireContext())
        )

        // Observers are bound to viewLifecycleOwner, so they detach when the view is destroyed and
        // are not stacked up again when the view is recreated.
        activity?.apply {
            bonusesViewModel = ViewModelProvider(this).get(BonusesViewModel::class.java)
            // The adapter is built above, before any update can reach onBonuses, which writes into
            // it.
            bonusesViewModel.bonuses.observe(viewLifecycleOwner, ::onBonuses)
            bonusesViewModel.fetchedResourceEvents.observe(viewLifecycleOwner, ::onFetchedResource)
            bonusesViewModel.networkState.observe(viewLifecycleOwner, ::onNetworkState)
        }

        requireView().findViewById<RecyclerView>(R.id.bonuses).apply {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter
        }
        // The list, the empty view and the offline view each need their own refresh listener, since
        // only one of them is visible at a time.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).setOnRefreshListener {
            bonusesViewModel.fetchBonuses(requireContext())
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshEmptyView).setOnRefreshListener {
            bonusesViewModel.fetchBonuses(requireContext())
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshOfflineMode).setOnRefreshListener {
            bonusesViewModel.fetchBonuses(requireContext())
        }
        // Only the list and empty layouts get the colour scheme; the offline layout keeps the
        // default spinner colours.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).setColorSchemeResources(
            R.color.colorPrimary,
            R.color.colorPrimaryLight
        )
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshEmptyView).setColorSchemeResources(
            R.color.colorPrimary,
            R.color.colorPrimaryLight
        )
        // Runs each time this method runs, so recreating the view starts a new fetch; the spinner
        // appears once the view model reports FETCHING_RESOURCE.
        bonusesViewModel.fetchBonuses(requireContext())
    }

    override fun onResume() {
        super.onResume()

        // Records this class name so crash reports show which screen was last visible.
        FirebaseCrashlytics.getInstance().setCustomKey("last_screen", javaClass.name)
    }

    override fun onPause() {
        super.onPause()

        // Stops the list and empty spinners when paused; the offline layout's spinner is left
        // alone here.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = false
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshEmptyView).isRefreshing = false
    }

    /**
     * Only non-null content from contentIfNotHandled is applied; a null event or null content
     * leaves the list and visible layout unchanged.
     */
    private fun onBonuses(event: Event<List<Bonus>?>?) {
        event?.apply {
            contentIfNotHandled?.apply {
                viewAdapter.setItems(this)
                viewAdapter.notifyDataSetChanged()

                // For example, a list of 0 bonuses hides the list and shows the empty view, while
                // any non-empty list shows the list.
                if (isEmpty()) showMissingContent() else showBonuses()
            }
        }
    }

    /**
     * Any listed error returns to the list layout, which stops the spinner, and shows a snackbar.
     * USER_NOT_LOGGED_IN leaves for login. Every other value, including success, is ignored here.
     */
    private fun onFetchedResource(event: Event<FetchedResource?>?) {
        event?.contentIfNotHandled?.apply {
            when (this) {
                FetchedResource.BAD_REQUEST, FetchedResource.RESOURCE_NOT_FOUND, FetchedResource.NETWORK_ERROR,
                FetchedResource.CONNECTION_NOT_SECURE, FetchedResource.SERVER_ERROR,
                FetchedResource.SERVER_UNAVAILABLE, FetchedResource.API_INCORRECT_USAGE -> {
                    showBonuses()
                    // Inside apply, errorMessage is called on the FetchedResource. When it returns
                    // null, the generic retry string is shown instead.
                    errorMessage(requireContext())?.let {
                        Snacker.show(this@BonusesFragment, it)
                    } ?: Snacker.show(this@BonusesFragment, getString(R.string.all_error_service_retry))
                }
                FetchedResource.USER_NOT_LOGGED_IN -> {
                    val intent = Intent(requireContext(), LoginActivity::class.java).apply {
                        // CLEAR_TASK with NEW_TASK empties the current task, so the login screen
                        // becomes its only activity and back cannot return to this screen.
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    startActivity(intent)
                    requireActivity().finish()
                }
                else -> {}
            }
        }
    }

    /**
     * Only FETCHING_RESOURCE and OFFLINE change the screen. The spinner is cleared later by
     * onBonuses or onFetchedResource switching layouts.
     */
    private fun onNetworkState(networkState: NetworkState) {
        if (networkState == NetworkState.FETCHING_RESOURCE) {
            showProgress()
        }
        if (networkState == NetworkState.OFFLINE) {
            showOfflineScreen()
        }
    }

    /**
     * Each show method sets all three layouts, keeping exactly one visible; only showProgress
     * leaves a spinner running.
     */
    private fun showOfflineScreen() {
        Log.d(TAG, "Showing offline screen")

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).visibility = View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = false

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshEmptyView).visibility = View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshEmptyView).isRefreshing = false

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshOfflineMode).visibility = View.VISIBLE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshOfflineMode).isRefreshing = false
    }

    private fun showMissingContent() {
        Log.d(TAG, "Showing missing content")

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).visibility = View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = false

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshEmptyView).visibility = View.VISIBLE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshEmptyView).isRefreshing = false

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshOfflineMode).visibility = View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshOfflineMode).isRefreshing = false
    }

    private fun showProgress() {
        Log.d(TAG, "Showing progress")

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).visibility = View.VISIBLE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = true

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshEmptyView).visibility = View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshEmptyView).isRefreshing = false

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshOfflineMode).visibility = View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshOfflineMode).isRefreshing = false
    }

    private fun showBonuses() {
        Log.d(TAG, "Showing bonuses")

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).visibility = View.VISIBLE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = false

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshEmptyView).visibility = View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshEmptyView).isRefreshing = false

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshOfflineMode).visibility = View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshOfflineMode).isRefreshing = false
    }

    /**
     * The action exists only from earningsFragment, and navigate throws if it is missing from the
     * current destination. After a first tap navigates, a quick second tap finds another
     * destination and is ignored.
     */
    override fun onClick(item: Bonus) {
        if (R.id.earningsFragment == findNavController().currentDestination?.id) {
            findNavController().navigate(
                EarningsFragmentDirections.actionEarningsFragmentToBonusDetailsFragment(item)
            )
        }
    }

    companion object {
        /**
         * Tag used by the Log.d calls in the show methods.
         */
        private val TAG: String = "ux-bonus"

        fun newInstance() = BonusesFragment()
    }
}
