/*
 * Shows the driver's reserved nests in a list and lets the driver open a nest, cancel a
 * reservation, start a release or open an itinerary. ReservedNestsViewModel supplies the list,
 * fetch results, network state and itinerary URL; NestReservationViewModel reports cancellation
 * results; NestReleaseViewModel is told when a release starts. All wiring happens in
 * onActivityCreated, after the view exists, because every callback finds its views through
 * requireView. The helpers showProgress, showMissingContentView and showReservedNests switch
 * between the spinner, the empty message and the list.
 */
package nz.co.norronia.driver.android.nest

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
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics

import androidx.lifecycle.SavedStateViewModelFactory

import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.analytics.Analytics
import nz.co.norronia.driver.android.analytics.AnalyticsEvent
import nz.co.norronia.driver.android.analytics.plusContent
import nz.co.norronia.driver.android.login.LoginActivity
import nz.co.norronia.driver.android.nest.model.NEST_MAX_DISTANCE_IN_KM
import nz.co.norronia.driver.android.nest.model.Nest
import nz.co.norronia.driver.android.nest.viewmodel.NestReleaseViewModel
import nz.co.norronia.driver.android.nest.viewmodel.NestReservationViewModel
import nz.co.norronia.driver.android.nest.viewmodel.ReservedNestsViewModel
import nz.co.norronia.driver.android.network.model.FetchedResource
import nz.co.norronia.driver.android.network.model.NetworkState
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.SilentUserLocationFinder
import nz.co.norronia.driver.android.tool.Toaster

/**
 * Acts as its own RecyclerListener so that onViewRecycled can wipe the map in each recycled row.
 */
class ReservedNestsFragment : Fragment(), RecyclerView.RecyclerListener {

    private lateinit var viewAdapter: ReservedNestAdapter
    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var reservedNestsViewModel: ReservedNestsViewModel
    /**
     * Assigned only inside the activity?.let block of onActivityCreated; the click listener and
     * observers read them afterwards.
     */
    internal lateinit var nestReservationViewModel: NestReservationViewModel
    internal lateinit var nestReleaseViewModel: NestReleaseViewModel
    private lateinit var analytics: Analytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this call the framework never invokes onCreateOptionsMenu or
        // onOptionsItemSelected, so the itinerary item would not appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater.inflate(R.layout.fragment_reserved_nests, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Assigned only when a context exists; onFetchingNests reads it when it logs service
        // errors.
        if (context != null) analytics = Analytics(requireContext())

        activity?.let {
            // Scoped to the activity, so the same instance is shared with other fragments of that
            // activity. Observing with viewLifecycleOwner stops delivery once the view is
            // destroyed.
            reservedNestsViewModel = ViewModelProvider(it).get(ReservedNestsViewModel::class.java)
            reservedNestsViewModel.reservedNests.observe(viewLifecycleOwner, ::onNestsReserved)
            reservedNestsViewModel.fetchedResourceEvents.observe(viewLifecycleOwner, ::onFetchingNests)
            reservedNestsViewModel.networkState.observe(viewLifecycleOwner, ::onNetworkState)
            // The first load passes false, while swipe-to-refresh and a successful cancellation
            // pass true.
            reservedNestsViewModel.getReservedNests(requireContext(), false)
            reservedNestsViewModel.itineraryUrl.observe(viewLifecycleOwner, ::onItinerary)

            // Built with a SavedStateViewModelFactory that takes this fragment as the saved-state
            // owner, although the instance is stored in the activity's scope.
            nestReleaseViewModel = ViewModelProvider(it, SavedStateViewModelFactory(requireActivity().application, this)).get(NestReleaseViewModel::class.java)

            nestReservationViewModel = ViewModelProvider(it).get(NestReservationViewModel::class.java)
            nestReservationViewModel.fetchedResourceEvents.observe(viewLifecycleOwner, ::onNestReservation)
        }

        viewManager = LinearLayoutManager(context)

        val nestClickListener = object : OnNestClickListener {

            override fun onClickNest(nest: Nest) {
                // Navigates only while this fragment is the current destination, so a second tap
                // or a late callback does not run an action from a destination that lacks it.
                findNavController().currentDestination?.let {
                    if (it.id == R.id.reservedNestsFragment) {
                        findNavController().navigate(ReservedNestsFragmentDirections.actionReservedNestsFragmentToNestFragment(nest.id))
                    }
                }
            }

            override fun onCancelNest(nest: Nest) {
                nestReservationViewModel.cancelReservation(requireContext(), nest.id.toString())
            }

            override fun onReleaseNest(nest: Nest) {
                // An invalid nest never starts a release and only shows the load error.
                if (nest.isValid()) {
                    nestReleaseViewModel.startRelease(nest)

                    // The release is recorded before the location lookup. A distance strictly
                    // above NEST_MAX_DISTANCE_IN_KM opens the nest map. A distance equal to or
                    // below it, or a failed lookup, goes straight to the vehicle scan.
                    SilentUserLocationFinder().findLocationAndDistanceTo(
                            context = context,
                            destination = LatLng(nest.latitude, nest.longitude),
                            onLocationFound = { _, distance ->
                                // Away from the nest: show it on the map first
                                if (distance > NEST_MAX_DISTANCE_IN_KM) {
                                    findNavController().currentDestination?.let {
                                        if (it.id == R.id.reservedNestsFragment) {
                                            findNavController().navigate(ReservedNestsFragmentDirections.actionReservedNestsFragmentToNestMapFragment(nest.id))
                                        }
                                    }
                                } else {
                                    navigateToRelease()
                                }
                            },
                            onLocationNotFound = { navigateToRelease() }
                    )
                } else {
                    Snackbar.make(requireView(), getString(R.string.nest_error_cannot_load), Snackbar.LENGTH_LONG).show()
                }
            }
        }

        // Starts with an empty list until onNestsReserved supplies nests. The map style is loaded
        // once here and shared by every row.
        viewAdapter = ReservedNestAdapter(emptyList(), nestClickListener, MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.map_flamingo_style))
        requireView().findViewById<RecyclerView>(R.id.reservedNests).apply {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter
            // Without this registration onViewRecycled would not be called.
            setRecyclerListener(this@ReservedNestsFragment)
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).apply {
            setOnRefreshListener {
                // A manual pull always passes true, unlike the first load.
                reservedNestsViewModel.getReservedNests(requireContext(), true)
            }
            setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark)
        }

        // The spinner stays up until a network-state or list callback switches the view.
        showProgress()
    }

    override fun onResume() {
        super.onResume()
        // Records this screen's class name so that crash reports show the last screen visited.
        FirebaseCrashlytics.getInstance().setCustomKey("last_screen", this::class.java.name)
    }

    /**
     * Also called from the location callbacks, so it repeats the current-destination check before
     * opening the scanner in release mode.
     */
    internal fun navigateToRelease() {
        findNavController().currentDestination?.let {
            if (it.id == R.id.reservedNestsFragment) {
                findNavController().navigate(ReservedNestsFragmentDirections.actionReservedNestsFragmentToScanVehicleFragment(
                        argTitle = getString(R.string.release_scan_title),
                        argScanToRelease = true
                ))
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_reserved, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem)
            = when (item.itemId) {
        R.id.itinerary -> {
            // The result arrives later through the itineraryUrl observer, in onItinerary; the menu
            // item only starts the build.
            reservedNestsViewModel.buildItinerary()
            true
        }

        else -> super.onOptionsItemSelected(item)
    }

    /**
     * When offline, a snackbar appears but the list stays visible with whatever the adapter
     * already holds. States not named here leave the view unchanged.
     */
    private fun onNetworkState(networkState: NetworkState?) {

        networkState?.let {
            when (networkState) {
                NetworkState.OFFLINE -> {
                    Snackbar.make(requireView(), R.string.all_error_internet_access, Snackbar.LENGTH_LONG).show()
                    showReservedNests()
                }

                NetworkState.FETCHING_RESOURCE -> showProgress()

                NetworkState.NOT_FETCHING_RESOURCE -> showReservedNests()

                else -> {
                }
            }
        }
    }

    private fun onFetchingNests(event: Event<FetchedResource>?) {

        // Acts only on non-null content returned by getContentIfNotHandled.
        event?.getContentIfNotHandled()?.let { fetchedResource ->

            when (fetchedResource) {

                FetchedResource.USER_NOT_LOGGED_IN -> {
                    Log.d(TAG, "User is not logged in")
                    val loginIntent = Intent(requireContext(), LoginActivity::class.java);
                    // CLEAR_TASK with NEW_TASK, plus finishing this activity, keeps the back button
                    // from returning to screens that need a login.
                    loginIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK;
                    startActivity(loginIntent);
                    // Finishing the activity, together with CLEAR_TASK, leaves only the login
                    // screen in the task.
                    requireActivity().finish()
                }

                FetchedResource.BAD_REQUEST,
                FetchedResource.RESOURCE_NOT_FOUND,
                FetchedResource.SERVER_ERROR,
                FetchedResource.API_INCORRECT_USAGE -> {
                    Log.d(TAG, "Incorrect content")
                    // These four server-side failures share one analytics event, tagged with the
                    // exact result, and a retry snackbar.
                    analytics.logEvent(AnalyticsEvent.SERVICE_ERROR.plusContent(fetchedResource))
                    Snackbar.make(requireView(), getString(R.string.all_error_service_retry), Snackbar.LENGTH_LONG).show()
                }

                FetchedResource.NETWORK_ERROR -> Snackbar.make(requireView(), getString(R.string.all_error_network_retry), Snackbar.LENGTH_LONG).show()
                FetchedResource.CONNECTION_NOT_SECURE -> Snackbar.make(requireView(), getString(R.string.all_error_network_not_secure_retry), Snackbar.LENGTH_LONG).show()

                // Nothing to show for the other results.
                else -> {
                }
            }
        }
    }

    /**
     * Every update replaces the adapter's whole list and rebinds all rows. The count prompt picks
     * a singular or plural string. Example: three nests with current capacities 2, 0 and 5 give
     * reserved_nests_count with "3" and "7"; one nest with capacity 4 gives reserved_nest_count
     * with "1" and "4".
     */
    private fun onNestsReserved(reservedNests: List<Nest>) {
        Log.d(TAG, "found ${reservedNests.size} reserved nests")

        // An empty list shows the empty message and also clears the adapter, so rows from an
        // earlier load do not remain.
        if (reservedNests.isEmpty()) {
            showMissingContentView()
            requireView().findViewById<TextView>(R.id.countPrompt).text = getString(R.string.reserved_0_nest)
            viewAdapter.nests = reservedNests
            viewAdapter.notifyDataSetChanged()
        } else {
            if (reservedNests.size > 1) requireView().findViewById<TextView>(R.id.countPrompt).text = getString(R.string.reserved_nests_count, "${reservedNests.size}", "${reservedNests.sumBy { nest -> nest.currentCapacity() }}")
            else requireView().findViewById<TextView>(R.id.countPrompt).text = getString(R.string.reserved_nest_count, "${reservedNests.size}", "${reservedNests.sumBy { nest -> nest.currentCapacity() }}")

            showReservedNests()
            viewAdapter.nests = reservedNests
            viewAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The pair's first value is the URL to open. When the second value is false, a toast about
     * only the first ten being included appears before the URL opens.
     */
    private fun onItinerary(itineraryUrl: Event<Pair<String, Boolean>>?) {

        itineraryUrl?.getContentIfNotHandled()?.let { itinerary ->

            if (!itinerary.second) Toast.makeText(context, getString(R.string.reserved_nests_itinerary_first_ten_included), Toast.LENGTH_LONG).show()

            // Opens the URL with ACTION_VIEW, so any installed app that handles it may take it.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(itinerary.first)))
        }
    }

    private fun onNestReservation(event: Event<FetchedResource>?) {

        event?.getContentIfNotHandled()?.let { fetchedResource ->

            when (fetchedResource) {
                // A successful cancellation forces a reload, so the cancelled nest leaves the list
                // through onNestsReserved.
                FetchedResource.FETCHED_AND_STORED_RESOURCE -> {
                    Toaster.show(this, getString(R.string.nest_canceled))
                    reservedNestsViewModel.getReservedNests(requireContext(), true)
                }

                FetchedResource.BAD_REQUEST,
                FetchedResource.RESOURCE_NOT_FOUND -> {
                    // Uses the result's own error message unless it is null or blank, in which
                    // case the generic cancel error is shown instead.
                    val prompt = if (fetchedResource.errorMessage(requireContext()).isNullOrBlank()) getString(R.string.nest_error_cancel_reservation)
                    else fetchedResource.errorMessage(requireContext())

                    Toaster.show(this, prompt)
                    // Rebinds the rows without changing the list, so a row left in a cancelling
                    // state is redrawn from its current nest.
                    viewAdapter.notifyDataSetChanged()
                }
                /*
                 * Don't care about these.
                 */
                else -> {
                }
            }
        }
    }

    /**
     * This helper and the two below set the same three views. Exactly one state wins: spinner,
     * empty message or list.
     */
    private fun showProgress() {
        Log.d(TAG, "showing progress")

        requireView().findViewById<RecyclerView>(R.id.reservedNests).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.missingContentView).visibility = View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = true
    }

    private fun showMissingContentView() {
        Log.d(TAG, "showing missing content view")

        requireView().findViewById<RecyclerView>(R.id.reservedNests).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.missingContentView).visibility = View.VISIBLE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = false
    }

    private fun showReservedNests() {
        Log.d(TAG, "showing reserved nests")

        requireView().findViewById<RecyclerView>(R.id.reservedNests).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.missingContentView).visibility = View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = false
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // The safe cast skips any holder that is not a ReservedNestViewHolder; a holder whose map
        // is null is also skipped.
        val nestHolder = holder as? ReservedNestViewHolder

        nestHolder?.map?.apply {
            // Clearing the map and setting MAP_TYPE_NONE drops the old nest's markers and tiles
            // before the row is reused for another nest.
            clear()
            mapType = GoogleMap.MAP_TYPE_NONE
        }
    }

    companion object {
        /**
         * Used for every log line in this fragment, so its output can be filtered by this single
         * tag.
         */
        private const val TAG = "ux-reserved-nests"
    }
}
