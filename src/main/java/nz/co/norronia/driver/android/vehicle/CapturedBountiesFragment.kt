/*
 * Shows the bounties the driver has captured as a list with a count label, pull-to-refresh, and
 * per-row refresh and report actions. onActivityCreated gets activity-scoped view models, observes
 * their LiveData on the view lifecycle, starts the first load, wires the adapter and swipe layout,
 * and ends with the progress state. Fetch outcomes arrive as one-shot Event wrappers: errors show
 * a message and reveal the list, and a logged-out user is sent to login. The three show helpers
 * switch between mutually exclusive progress, empty and list states.
 */
package nz.co.norronia.driver.android.vehicle

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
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

import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics

import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.analytics.Analytics
import nz.co.norronia.driver.android.analytics.AnalyticsEvent
import nz.co.norronia.driver.android.analytics.plusContent
import nz.co.norronia.driver.android.login.LoginActivity
import nz.co.norronia.driver.android.login.model.FlamingoDriver
import nz.co.norronia.driver.android.map.model.Bounty
import nz.co.norronia.driver.android.network.model.FetchedResource
import nz.co.norronia.driver.android.network.model.NetworkState
import nz.co.norronia.driver.android.payment.UserViewModel
import nz.co.norronia.driver.android.report.model.ReportReason
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.Toaster
import nz.co.norronia.driver.android.vehicle.viewmodel.CapturedBountiesViewModel
import nz.co.norronia.driver.android.vehicle.viewmodel.RefreshBountyViewModel

class CapturedBountiesFragment : Fragment() {
    companion object {
        private const val TAG = "ux-captured-bounties"
    }

    private lateinit var analytics: Analytics
    /**
     * Cap shown after the count when positive; at 0 the label shows only the count.
     */
    private var chargerCap: Int = 0
    private lateinit var capturedBountiesViewModel: CapturedBountiesViewModel
    private lateinit var userViewModel: UserViewModel
    private lateinit var refreshBountyViewModel: RefreshBountyViewModel
    private lateinit var viewAdapter: CapturedBountyAdapter
    private lateinit var viewManager: RecyclerView.LayoutManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_captured_vehicles, container, false)
    }

    /**
     * The observers are tied to viewLifecycleOwner, so they only receive values once the view is
     * started; the showProgress call at the end therefore runs before any result can replace it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (context != null) {
            analytics = Analytics(requireContext())
        }

        // Getting the view models from the activity scopes them to it, so they outlive this
        // fragment's view and are shared with other fragments of the same activity.
        activity?.let {
            capturedBountiesViewModel =
                    ViewModelProvider(it).get(CapturedBountiesViewModel::class.java)
            capturedBountiesViewModel.capturedBounties.observe(
                viewLifecycleOwner,
                this::onBountiesCaptured
            )
            capturedBountiesViewModel.fetchedResourceEvents.observe(
                viewLifecycleOwner,
                this::onFetchingBounties
            )
            capturedBountiesViewModel.networkState.observe(
                viewLifecycleOwner,
                this::onNetworkState
            )
            // Initial load; the result arrives through capturedBounties or, on failure, through
            // fetchedResourceEvents or networkState.
            capturedBountiesViewModel.getCapturedBounties(requireContext())

            refreshBountyViewModel =
                    ViewModelProvider(it).get(RefreshBountyViewModel::class.java)
            refreshBountyViewModel.fetchedResourceEvents.observe(
                viewLifecycleOwner,
                this::onBountyRefresh
            )
            refreshBountyViewModel.bounty.observe(
                viewLifecycleOwner,
                this::onBountyRefreshed
            )

            userViewModel = ViewModelProvider(it).get(UserViewModel::class.java)
            userViewModel.currentUser.observe(viewLifecycleOwner, this::onUserFound)
            userViewModel.loadCurrentUser(it)
        }

        viewManager = LinearLayoutManager(context)
        // The adapter starts empty and is filled by onBountiesCaptured. Lock and unlock are no-ops
        // on this screen.
        viewAdapter = CapturedBountyAdapter(mutableListOf(), object : OnBountyReportClickListener {
            override fun refreshBounty(bounty: Bounty) {
                // The id is passed as a string along with the registration; the outcome arrives
                // through onBountyRefreshed on success or onBountyRefresh on error.
                refreshBountyViewModel.refreshBounty(
                    requireContext(),
                    bounty.id.toString(),
                    bounty.registration
                )
            }

            override fun reportBounty(bounty: Bounty) {
                cancelBounty(bounty)
            }

            override fun lockBounty(bounty: Bounty) {}

            override fun unlockBounty(bounty: Bounty) {}
        })

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.capturedVehicles)
        recyclerView.apply {
            // The list's own size does not change with its content, which lets the RecyclerView
            // skip relayout when items change.
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter
        }

        // Lookup the swipe container view
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).setOnRefreshListener {
            // A swipe reloads the whole list. The spinner the swipe starts is cleared by
            // showCapturedBounties or showMissingContentView when a result or error arrives.
            capturedBountiesViewModel.getCapturedBounties(requireContext())
        }
        // Configure the refreshing colors
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).setColorSchemeResources(
            R.color.colorPrimary,
            R.color.colorPrimaryDark
        )

        showProgress()
    }

    override fun onResume() {
        super.onResume()
        // Records this screen as the last one seen, so crash reports carry it.
        FirebaseCrashlytics.getInstance().setCustomKey("last_screen", javaClass.name)
    }

    /**
     * Each lock outcome is consumed only once. Success and failures get a toast, guarded by
     * context so a detached fragment shows nothing. For BAD_REQUEST and RESOURCE_NOT_FOUND the
     * resource's message fills the text, or an empty string when it is null.
     */
    private fun onLockVehicle(event: Event<FetchedResource>?) {
        val value = event?.getContentIfNotHandled()
        value?.let {
            when (it) {
                FetchedResource.FETCHED_AND_STORED_RESOURCE -> {
                    context?.let { ctx ->
                        Toast.makeText(ctx, resources.getString(R.string.bounty_lock_ok), Toast.LENGTH_LONG)
                            .show()
                    }
                }
                FetchedResource.BAD_REQUEST,
                FetchedResource.RESOURCE_NOT_FOUND -> {
                    context?.let { ctx ->
                        Toast.makeText(ctx, resources.getString(R.string.bounty_lock_ko, it.message?:""), Toast.LENGTH_LONG)
                            .show()
                    }
                }
                FetchedResource.API_INCORRECT_USAGE -> {
                    // Only this case reports to analytics, with the resource attached as content.
                    analytics.logEvent(AnalyticsEvent.SERVICE_ERROR.plusContent(value))
                    context?.let { ctx ->
                        Toast.makeText(ctx, resources.getString(R.string.bounty_lock_ko, ""), Toast.LENGTH_LONG)
                            .show()
                    }
                }
                else -> {
                }
            }
        }
    }

    private fun cancelBounty(bounty: Bounty) {
        // A report from this screen always uses the DAMAGED reason.
        val reason = ReportReason.DAMAGED
        val currentDestination = findNavController().currentDestination
        // Navigation runs only while this fragment is the current destination, so a second quick
        // tap after the graph has moved to the checklist does not try this action from the wrong
        // destination.
        if (currentDestination?.id == R.id.capturedVehiclesFragment) {
            findNavController().navigate(
                CapturedBountiesFragmentDirections.actionCapturedVehiclesFragmentToChecklistFragment(
                    bounty.id.toString(),
                    bounty.registration,
                    reason.type,
                    getString(reason.titleResId)
                )
            )
        }
    }

    /**
     * FETCHING_RESOURCE shows the spinner. OFFLINE reveals whatever list the adapter already
     * holds, and every other state is ignored.
     */
    private fun onNetworkState(networkState: NetworkState?) {
        when (networkState) {
            NetworkState.FETCHING_RESOURCE -> showProgress()
            NetworkState.OFFLINE -> {
                Snackbar.make(requireView(), R.string.all_error_internet_access, Snackbar.LENGTH_LONG)
                    .show()
                showCapturedBounties()
            }
            else -> {
            }
        }
    }

    /**
     * Each fetch outcome is consumed once. Every handled error ends the spinner and shows the
     * current list, so earlier content stays visible instead of the progress state.
     */
    private fun onFetchingBounties(event: Event<FetchedResource>?) {
        val value = event?.getContentIfNotHandled()
        value?.let {
            when (it) {
                FetchedResource.NETWORK_ERROR -> {
                    Snackbar.make(requireView(), getString(R.string.all_error_network_retry), Snackbar.LENGTH_LONG)
                        .show()
                    showCapturedBounties()
                }
                FetchedResource.BAD_REQUEST,
                FetchedResource.RESOURCE_NOT_FOUND,
                FetchedResource.SERVER_ERROR,
                FetchedResource.SERVER_UNAVAILABLE,
                FetchedResource.API_INCORRECT_USAGE -> {
                    Log.d(TAG, "Incorrect content")
                    // The resource's own error text is preferred, and a generic retry message is
                    // used when it yields none.
                    Snackbar.make(
                        requireView(), it.errorMessage(requireContext()) ?: getString(R.string.all_error_service_retry),
                        Snackbar.LENGTH_LONG
                    ).show()
                    showCapturedBounties()
                }
                FetchedResource.USER_NOT_LOGGED_IN -> {
                    Log.d(TAG, "User is not logged in")
                    // CLEAR_TOP with NEW_TASK plus finishing this activity leaves login as the
                    // only screen, so back does not return here.
                    startActivity(Intent(requireContext(), LoginActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                    })
                    requireActivity().finish()
                }
                FetchedResource.CONNECTION_NOT_SECURE -> {
                    Snackbar.make(
                        requireView(), getString(R.string.all_error_network_not_secure_retry), Snackbar.LENGTH_LONG
                    ).show()
                    showCapturedBounties()
                }
                else -> {
                }
            }
        }
    }

    /**
     * A null or empty list shows the empty view; otherwise the count label is set and the
     * adapter's list is replaced.
     */
    private fun onBountiesCaptured(event: Event<List<Bounty>?>) {
        // A list already handled, redelivered to a new view, is shown again.
        val bounties = event.getContentIfNotHandled() ?: event.peekContent()
        Log.d(TAG, "found ${bounties?.size} captured bounties and cap of $chargerCap")
        if (bounties == null || bounties.isEmpty()) {
            showMissingContentView()
            // For example, with no bounties and a cap of 5 the label is "0 / 5"; with a cap of 0
            // it is "0".
            val countLabel = if (chargerCap > 0) {
                "0 / $chargerCap"
            } else {
                "0"
            }
            requireView().findViewById<TextView>(R.id.countPrompt).text = getString(R.string.captured_vehicles_count, countLabel)
        } else {
            // For example, 3 bounties with a cap of 10 give "3 / 10"; with a cap of 0 the label is
            // "3".
            val countLabel = if (chargerCap > 0) {
                "${bounties.size} / $chargerCap"
            } else {
                "${bounties.size}"
            }
            requireView().findViewById<TextView>(R.id.countPrompt).text = getString(R.string.captured_vehicles_count, countLabel)
            showCapturedBounties()
            // A mutable copy is handed over, so onBountyRefreshed can replace rows in place
            // without touching the view model's list.
            viewAdapter.bounties = bounties.toMutableList()
            viewAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Only BAD_REQUEST and RESOURCE_NOT_FOUND are handled. The toast uses the resource's message
     * unless it is null or blank, then falls back to a generic refresh error.
     */
    private fun onBountyRefresh(event: Event<FetchedResource>?) {
        val resource = event?.getContentIfNotHandled()
        resource?.let {
            when (it) {
                FetchedResource.BAD_REQUEST,
                FetchedResource.RESOURCE_NOT_FOUND -> {
                    Toaster.show(
                        this,
                        if (it.message.isNullOrBlank()) getString(R.string.bounty_error_refresh) else it.message
                    )
                    // Rebinds every row from the unchanged list after the failed refresh.
                    viewAdapter.notifyDataSetChanged()
                }
                else -> {
                }
            }
        }
    }

    /**
     * The refreshed bounty replaces the first row with the same registration, not the same id. For
     * example, with rows A, B, C and a refreshed B, index 1 is replaced and only that row is
     * rebound. With no match the index stays -1 and nothing changes.
     */
    private fun onBountyRefreshed(event: Event<Bounty>?) {
        event?.getContentIfNotHandled()?.let { bounty ->
            val bounties = viewAdapter.bounties
            val indexOfRefreshed: Int = run {
                var i = 0
                for (item in bounties) {
                    if (item.registration == bounty.registration) return@run i
                    i++
                }
                -1
            }
            if (indexOfRefreshed > -1) {
                viewAdapter.bounties[indexOfRefreshed] = bounty
                viewAdapter.notifyItemChanged(indexOfRefreshed)
            }
        }
    }

    private fun onUserFound(flamingoDriver: FlamingoDriver) {
    }

    /**
     * The list and empty view are hidden, and the swipe spinner is the only visible state.
     */
    private fun showProgress() {
        Log.d(TAG, "showing progress")
        requireView().findViewById<RecyclerView>(R.id.capturedVehicles).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.missingContentView).visibility = View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = true
    }

    /**
     * Only the empty view is shown, and the spinner is stopped.
     */
    private fun showMissingContentView() {
        Log.d(TAG, "showing missing content view")
        requireView().findViewById<RecyclerView>(R.id.capturedVehicles).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.missingContentView).visibility = View.VISIBLE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = false
    }

    /**
     * The list is shown even if the adapter is still empty, as after an error before any data
     * arrived.
     */
    private fun showCapturedBounties() {
        Log.d(TAG, "showing captured bounties")
        requireView().findViewById<RecyclerView>(R.id.capturedVehicles).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.missingContentView).visibility = View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = false
    }

}
