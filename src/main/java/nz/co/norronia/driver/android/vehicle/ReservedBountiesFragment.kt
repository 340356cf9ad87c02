/*
 * Shows the driver's reserved bounties in a swipe-to-refresh list and sends each row action (open,
 * ring, refresh, cancel, directions) to a view model or to navigation. onActivityCreated gets four
 * view models scoped to the hosting activity and observes their LiveData streams of Event
 * wrappers. Those callbacks fill the adapter, show snackbars or toasts, or send the user to login.
 * The three show* helpers switch the screen between progress, empty and list states. The adapter's
 * bounty list is the shared state: each fetch replaces it, and a single-bounty refresh patches one
 * entry in place, matched by registration.
 */
package nz.co.norronia.driver.android.vehicle

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.util.Calendar

import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.analytics.Analytics
import nz.co.norronia.driver.android.analytics.AnalyticsEvent
import nz.co.norronia.driver.android.login.LoginActivity
import nz.co.norronia.driver.android.login.model.FlamingoDriver
import nz.co.norronia.driver.android.map.RingViewModel
import nz.co.norronia.driver.android.map.model.Bounty
import nz.co.norronia.driver.android.network.model.FetchedResource
import nz.co.norronia.driver.android.network.model.NetworkState
import nz.co.norronia.driver.android.payment.UserViewModel
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.Toaster
import nz.co.norronia.driver.android.tool.Vibrator
import nz.co.norronia.driver.android.vehicle.viewmodel.RefreshBountyViewModel
import nz.co.norronia.driver.android.vehicle.viewmodel.ReservedBountiesViewModel

/**
 * Implements RecyclerListener so map views in recycled rows are cleared, and OnBountyClickListener
 * so the adapter's row buttons call back into this fragment.
 */
class ReservedBountiesFragment : Fragment(), RecyclerView.RecyclerListener, OnBountyClickListener {

    companion object {
        /**
         * Log tag used by every Log.d call in this class.
         */
        private const val TAG = "ux-reserved-bounties"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called, so the
        // itinerary menu item would not appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_reserved_vehicles, container, false)
    }

    /**
     * These lateinit view models are assigned only inside activity?.run in onActivityCreated. Any
     * access before that throws UninitializedPropertyAccessException. Because they are scoped to
     * the activity, they outlive this fragment's view.
     */
    private lateinit var reservedBountiesViewModel: ReservedBountiesViewModel
    private lateinit var userViewModel: UserViewModel
    private lateinit var refreshBountyViewModel: RefreshBountyViewModel
    private lateinit var ringViewModel: RingViewModel
    private lateinit var viewAdapter: ReservedBountyAdapter
    /**
     * Assigned only when a context exists in onActivityCreated. onClickDirectionsBounty relies on
     * it being set.
     */
    private lateinit var analytics: Analytics

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (context != null) {
            analytics = Analytics(requireContext())
        }

        activity?.run {
            reservedBountiesViewModel =
                    ViewModelProvider(this).get(ReservedBountiesViewModel::class.java)
            // Observers are bound to viewLifecycleOwner, so they are removed with the view and
            // registered again for each new view. LiveData only delivers to started observers, so
            // the adapter created below exists before any callback runs.
            reservedBountiesViewModel.reservedBounties.observe(viewLifecycleOwner, ::onBountiesReserved)
            reservedBountiesViewModel.networkState.observe(viewLifecycleOwner, ::onNetworkState)
            reservedBountiesViewModel.fetchedResourceEvents.observe(viewLifecycleOwner, ::onFetchingVehicles)
            // The fetch starts here. Its results arrive through the three observers above, and the
            // spinner shown at the end of this method is cleared by them.
            reservedBountiesViewModel.getReservedBounties(requireContext())
            reservedBountiesViewModel.itineraryUrl.observe(viewLifecycleOwner, ::onItinerary)

            userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
            userViewModel.currentUser.observe(viewLifecycleOwner, ::onUserFound)
            // The user lookup is given the hosting activity. Its result arrives in onUserFound.
            userViewModel.loadCurrentUser(this)

            ringViewModel = ViewModelProvider(this).get(RingViewModel::class.java)
            ringViewModel.fetchedResourceEvents.observe(viewLifecycleOwner, ::onVehicleRinging)

            refreshBountyViewModel = ViewModelProvider(this).get(RefreshBountyViewModel::class.java)
            refreshBountyViewModel.fetchedResourceEvents.observe(viewLifecycleOwner, ::onBountyRefresh)
            refreshBountyViewModel.bounty.observe(viewLifecycleOwner, ::onBountyRefreshed)
        }

        viewManager = LinearLayoutManager(context)

        // Starts with an empty mutable list that onBountiesReserved replaces. The map style is
        // read from a raw resource once and shared by every row's map.
        viewAdapter = ReservedBountyAdapter(
            mutableListOf(), // bounties are set once the reserved bounties are fetched
            this,
            MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.map_flamingo_style)
        )

        // set adapter to recycler view
        requireView().findViewById<RecyclerView>(R.id.reservedBounties).run {
            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            setHasFixedSize(true)

            layoutManager = viewManager
            adapter = viewAdapter
            // Registers this fragment so onViewRecycled runs for each row that leaves the screen.
            setRecyclerListener(this@ReservedBountiesFragment)
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).run {
            // A swipe requests the list again. The same observers handle the result, and
            // showReservedBounties or showMissingContentView then stops the spinner.
            setOnRefreshListener {
                reservedBountiesViewModel.getReservedBounties(requireContext())
            }
            setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark)
        }

        // Starts in the loading state: list and empty label hidden, spinner on.
        showProgress()
    }

    /**
     * Only OFFLINE and FETCHING_RESOURCE change the screen. When offline, the list becomes visible
     * again with whatever items it already held. Any other state, or null, leaves the screen as it
     * is.
     */
    private fun onNetworkState(networkState: NetworkState?) {
        when (networkState) {
            NetworkState.OFFLINE -> {
                Snackbar.make(requireView(), R.string.all_error_internet_access, Snackbar.LENGTH_LONG).show()
                showReservedBounties()
            }
            NetworkState.FETCHING_RESOURCE -> showProgress()
            else -> {}
        }
    }

    /**
     * When positive, count labels read "n / cap". At zero or below, only the count is shown.
     */
    private var chargerCap: Int = 0

    /**
     * Triggered when fetched reserved bounties.
     *
     * @param event: The result of fetching vehicles.
     */
    private fun onFetchingVehicles(event: Event<FetchedResource?>?) {
        // Content is taken through getContentIfNotHandled. A null result or any resource not
        // listed here falls into the empty else branch.
        when (val resource = event?.getContentIfNotHandled()) {
            FetchedResource.USER_NOT_LOGGED_IN -> {
                Log.d(TAG, "User is not logged in")
                val loginActivityIntent = Intent(requireContext(), LoginActivity::class.java)
                // CLEAR_TASK together with NEW_TASK starts login on a fresh task with no back
                // stack. finish() then ends the current activity, so Back cannot return here.
                loginActivityIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(loginActivityIntent)
                requireActivity().finish()
            }
            // These four failures share one path: the resource's own message, or the generic retry
            // text, followed by the list view.
            FetchedResource.SERVER_ERROR,
            FetchedResource.API_INCORRECT_USAGE,
            FetchedResource.RESOURCE_NOT_FOUND,
            FetchedResource.BAD_REQUEST -> {
                Log.d(TAG, "Incorrect content")

                // Falls back to the generic retry text when the server's code has no message.
                val errorMessage =
                        resource?.errorMessage(requireContext()) ?: getString(R.string.all_error_service_retry)

                Snackbar.make(requireView(), errorMessage, Snackbar.LENGTH_LONG).show()

                showReservedBounties() // TODO: Maybe showing none reserved bounties is incorrect. We should tell user what is wrong.
            }
            FetchedResource.SERVER_UNAVAILABLE -> {
                // The server-unavailable text is a format string that takes the "cannot display"
                // string as its argument. The network-error branch below does the same.
                Snackbar.make(
                        requireView(),
                        getString(
                                R.string.map_error_server_unavailable,
                                getString(R.string.reserved_bounties_error_cannot_display)
                        ),
                        Snackbar.LENGTH_LONG
                ).show()

                showReservedBounties()
            }
            FetchedResource.NETWORK_ERROR -> {
                Snackbar.make(
                        requireView(),
                        getString(
                                R.string.map_error_network,
                                getString(R.string.reserved_bounties_error_cannot_display)
                        ),
                        Snackbar.LENGTH_LONG
                ).show()
                showReservedBounties()
            }
            FetchedResource.CONNECTION_NOT_SECURE -> {
                Snackbar.make(
                        requireView(),
                        getString(R.string.all_error_network_not_secure_retry),
                        Snackbar.LENGTH_LONG
                ).show()
                showReservedBounties()
            }
            else -> {}
        }
    }

    /**
     * Triggered when reserved bounties are fetched.
     *
     * @param event the list of reserved bounties.
     */
    private fun onBountiesReserved(event: Event<List<Bounty>?>?) {
        // A null event, or content that is already consumed, is treated the same as an empty list.
        val bounties = event?.getContentIfNotHandled()

        Log.d(TAG, "found ${bounties?.size} reserved bounties and cap of $chargerCap")

        if (bounties.isNullOrEmpty()) {
            showMissingContentView()

            // For example, a cap of 5 gives "0 / 5", and a cap of 0 gives "0".
            val countLabel = if (chargerCap > 0) "0 / $chargerCap" else "0"
            requireView().findViewById<TextView>(R.id.countPrompt).text =
                    getString(R.string.reserved_vehicles_count, countLabel)

        } else {
            // For example, 3 bounties with a cap of 5 give "3 / 5". With a cap of 0 the label is
            // just "3".
            val countLabel = if (chargerCap > 0) "${bounties.size} / $chargerCap" else "${bounties.size}"
            requireView().findViewById<TextView>(R.id.countPrompt).text =
                    getString(R.string.reserved_vehicles_count, countLabel)

            showReservedBounties()

            // Copied into a mutable list because onBountyRefreshed replaces entries in it. The
            // whole data set is notified because the entire list changed.
            viewAdapter.bounties = bounties.toMutableList()
            viewAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Triggered when the itinerary is ready.
     */
    private fun onItinerary(itineraryUrl: Event<Pair<String, Boolean>?>?) {
        // The first value of the pair is the URI to open. When the second is false, a toast warns
        // that only part of the list is in the itinerary before the URI is opened with
        // ACTION_VIEW.
        itineraryUrl?.getContentIfNotHandled()
            ?.let { (uriString, fullUri) ->
                if (!fullUri) {
                    Toast.makeText(context, "Only the 10 first are in the itinerary", Toast.LENGTH_LONG).show()
                }
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uriString)))
            }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so Crashlytics reports name the screen that was resumed most
        // recently.
        FirebaseCrashlytics.getInstance()
            .setCustomKey("last_screen", javaClass.name);
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_reserved, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.itinerary -> {
                // Only starts the build. The URI comes back later through the itineraryUrl
                // observer into onItinerary. Returning true marks the item as handled.
                reservedBountiesViewModel.buildItinerary()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     *  Triggered when the current user is found.
     */
    private fun onUserFound(flamingoDriver: FlamingoDriver) {
    }

    /**
     * Shows progress while waiting for fetching reserved bounties.
     */
    private fun showProgress() {
        Log.d(TAG, "showing progress")
        requireView().findViewById<RecyclerView>(R.id.reservedBounties).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.missingContentView).visibility = View.GONE
        // Spinner on, with both the list and the empty label hidden, until a fetch callback picks
        // another state.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = true
    }

    /**
     * Shows for missing reserved vehicles.
     */
    private fun showMissingContentView() {
        Log.d(TAG, "showing missing content view")
        requireView().findViewById<RecyclerView>(R.id.reservedBounties).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.missingContentView).visibility = View.VISIBLE
        // Empty state: only the empty label is visible, and the spinner stops.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = false
    }

    /**
     * Shows reserved vehicles.
     */
    private fun showReservedBounties() {
        Log.d(TAG, "showing reserved bounties")
        requireView().findViewById<RecyclerView>(R.id.reservedBounties).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.missingContentView).visibility = View.GONE
        // List state: only the list is visible, and the spinner stops. The error branches also use
        // this state, so rows from an earlier fetch stay on screen.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = false
    }

    /**
     * Assigned in onActivityCreated and given to the RecyclerView there.
     */
    private lateinit var viewManager: RecyclerView.LayoutManager

    /**
     * The safe cast skips other holder types, and a row whose map is null is skipped too. Clearing
     * the map and setting type NONE stops it drawing while the row waits to be rebound.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as? ReservedBountyViewHolder)?.run {
            map?.run {
                clear()
                mapType = GoogleMap.MAP_TYPE_NONE
            }
        }
    }

    /**
     * Triggered when a bounty item is clicked.
     *
     * @param bounty the clicked bounty.
     */
    override fun onClickBounty(bounty: Bounty) {
        // Navigates only while this fragment is the current destination. A second tap after
        // navigation has already begun would otherwise use an action that the new destination
        // lacks, and navigate would throw.
        findNavController().currentDestination?.id?.let {
            if (R.id.reservedVehiclesFragment == it) {
                findNavController().navigate(
                        ReservedBountiesFragmentDirections.actionReservedVehiclesFragmentToBountyFragment(
                                bounty.id
                        )
                )
            }
        }
    }

    /**
     * Triggered when "Ring Bounty" is clicked.
     *
     * @param bounty the clicked bounty.
     */
    override fun onClickRingBounty(bounty: Bounty) {
        // Copied into a local val so the null check smart-casts. When the fragment is detached,
        // the tap is ignored.
        val context = this.context

        if (context != null) {
            Log.d(TAG, "Ringing bounty ${bounty.registration}")
            ringViewModel.ringVehicle(context, bounty.id.toString())
        }
    }

    /**
     * Triggered when ringing a bounty.
     *
     * @param event The result of ringing the bounty.
     */
    private fun onVehicleRinging(event: Event<FetchedResource?>?) {
        // The ring result arrives here as a one-shot event. On success the user gets a toast and a
        // vibration, passed 120. Failures show a snackbar, and any other outcome is ignored.
        when (val resource = event?.getContentIfNotHandled()) {
            FetchedResource.FETCHED_AND_STORED_RESOURCE -> {
                Toaster.show(this, getString(R.string.map_ring_scooter_toast))
                Vibrator().vibrate(context, 120)
            }
            // Uses the resource's own message, falling back to the generic retry text.
            FetchedResource.BAD_REQUEST, FetchedResource.RESOURCE_NOT_FOUND -> {
                Snackbar.make(
                        requireView(),
                        resource?.errorMessage(requireContext()) ?: getString(R.string.all_error_service_retry),
                        Snackbar.LENGTH_LONG
                ).show()
            }
            FetchedResource.NETWORK_ERROR -> {
                Snackbar.make(
                        requireView(),
                        getString(R.string.all_error_network_retry),
                        Snackbar.LENGTH_LONG
                ).show()
            }
            FetchedResource.CONNECTION_NOT_SECURE -> {
                Snackbar.make(
                        requireView(),
                        getString(R.string.all_error_network_not_secure_retry),
                        Snackbar.LENGTH_LONG
                ).show()
            }
            else -> {}
        }
    }

    /**
     * Triggered when "Refresh Bounty" is clicked.
     *
     * @param bounty the clicked bounty.
     */
    override fun onClickRefreshBounty(bounty: Bounty) {
        // Results come back on two streams: failures through fetchedResourceEvents into
        // onBountyRefresh, and the new bounty through the bounty stream into onBountyRefreshed.
        refreshBountyViewModel.refreshVehicle(
                requireContext(),
                bounty.id.toString(),
                bounty.registration
        )
    }

    /**
     * Triggered after fetching a new state of a vehicle.
     *
     * @param event: The result of refreshing the bounty.
     */
    private fun onBountyRefresh(event: Event<FetchedResource?>?) {
        // Only RESOURCE_NOT_FOUND and BAD_REQUEST are handled. A null or blank message falls back
        // to the generic refresh error.
        when (val resource = event?.getContentIfNotHandled()) {
            FetchedResource.RESOURCE_NOT_FOUND -> {
                Toaster.show(
                        this,
                        resource?.message?.takeIf { it.isNotBlank() }
                            ?: getString(R.string.bounty_error_refresh)
                )
                // Rebinds every row so the row whose refresh failed is redrawn from its unchanged
                // data.
                viewAdapter.notifyDataSetChanged() // Reset the item state
            }
            FetchedResource.BAD_REQUEST -> {
                Toaster.show(
                        this,
                        resource?.message?.takeIf { it.isNotBlank() }
                            ?: getString(R.string.bounty_error_refresh)
                )
                viewAdapter.notifyDataSetChanged() // Reset the item state

            }
            else -> {}
        }
    }

    /**
     * Triggered with a newly refreshed bounty.
     *
     * @param event: The result of refreshing the bounty.
     */
    private fun onBountyRefreshed(event: Event<Bounty?>?) {
        // Matches by registration rather than id. Only the first match is replaced. If no row
        // matches, for example because the list was fetched again meanwhile, the result is
        // dropped.
        event?.getContentIfNotHandled()?.let { refreshedBounty ->

            val indexOfRefreshed =
                    viewAdapter.bounties.indexOfFirst { it.registration == refreshedBounty.registration }

            if (indexOfRefreshed > -1) {
                viewAdapter.bounties[indexOfRefreshed] = refreshedBounty
                // Only the changed row is rebound, leaving the other rows' maps alone.
                viewAdapter.notifyItemChanged(indexOfRefreshed)
            }
        }
    }

    /**
     * Triggered when "Cancel Bounty" is clicked.
     *
     * @param bounty the clicked bounty.
     */
    override fun onClickCancelBounty(bounty: Bounty) {
        // The cutoff is now plus 109 minutes. For example, at 10:00 the cutoff is 11:49: a
        // reservation ending at 11:30 gives isFree true, and one ending at 12:00 gives false.
        var isFree = true

        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MINUTE, 109)

        // Free when the reservation ends before that time, or has no end
        bounty.reservedUntil?.let {
            isFree = it.before(calendar.time)
        }

        findNavController().currentDestination?.id?.let {
            // The same current-destination check as onClickBounty guards this navigation.
            if (R.id.reservedVehiclesFragment == it) {
                // Passes the id as a string, the registration, two fixed flags and the computed
                // isFree value to the report-reason destination.
                findNavController().navigate(
                        ReservedBountiesFragmentDirections.actionReservedVehiclesFragmentToReportReasonFragment(
                                bounty.id.toString(),
                                bounty.registration,
                                true,
                                false,
                                isFree
                        )
                )
            }
        }
    }

    /**
     * Triggered when direction button is clicked.
     *
     * @param bounty the clicked bounty.
     */
    override fun onClickDirectionsBounty(bounty: Bounty) {
        // Only logs an analytics event. It uses the analytics field set in onActivityCreated.
        analytics.logEvent(AnalyticsEvent.ITINERARY_DELIVERY)
    }
}
