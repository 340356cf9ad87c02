/*
 * Shows the driver's deliveries in a sectioned list and keeps exactly one of three
 * swipe-to-refresh containers visible: the list, an empty-state view or an offline view. The
 * fragment shares an activity-scoped DeliveriesViewModel, observes three LiveData streams from it,
 * and asks it to fetch deliveries at startup and on every pull-to-refresh. Delivery lists and
 * fetch results arrive wrapped in Event objects and are read through contentIfNotHandled, while
 * the raw network state drives the progress and offline views. Tapping a delivery opens its
 * details only when the current navigation destination is the earnings screen.
 */
package nz.co.norronia.driver.android.delivery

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
import nz.co.norronia.driver.android.delivery.model.Delivery
import nz.co.norronia.driver.android.login.LoginActivity
import nz.co.norronia.driver.android.network.model.FetchedResource
import nz.co.norronia.driver.android.network.model.NetworkState
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.Snacker
import nz.co.norronia.driver.android.tool.section.SectionAdapter

/**
 * Passes itself to DeliveryAdapter as the row click listener, so row taps arrive in onClick with
 * the tapped Delivery.
 */
class DeliveriesFragment : Fragment(), OnClickListener {

    /**
     * Wraps DeliveryAdapter with DeliverySectionMaker; it is assigned before any observer is
     * registered, so onDeliveries can always use it.
     */
    private lateinit var viewAdapter: SectionAdapter<Delivery, DeliveryViewHolder>
    private lateinit var viewManager: RecyclerView.LayoutManager
    /**
     * Assigned only inside the activity?.also block; every later use, including the refresh
     * handlers and the initial fetch, relies on that block having run.
     */
    private lateinit var deliveryViewModel: DeliveriesViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_deliveries, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewManager = LinearLayoutManager(context)
        viewAdapter = SectionAdapter(
            DeliveryAdapter(this),
            DeliverySectionMaker(requireContext())
        )

        activity?.also {
            // Scoping the provider to the activity returns the same DeliveriesViewModel to every
            // fragment of that activity and keeps it across configuration changes.
            deliveryViewModel = ViewModelProvider(it).get(DeliveriesViewModel::class.java)
            // Observing with viewLifecycleOwner removes these observers when the view is
            // destroyed, so a recreated view does not get a second set of callbacks.
            deliveryViewModel.deliveries.observe(viewLifecycleOwner, ::onDeliveries)
            deliveryViewModel.fetchedResourceEvents.observe(viewLifecycleOwner, ::onFetchedResource)
            deliveryViewModel.networkState.observe(viewLifecycleOwner, ::onNetworkState)
        }

        requireView().findViewById<RecyclerView>(R.id.deliveries).apply {
            // Tells the RecyclerView that changes to its items do not change its own size, so it
            // can skip relayout of itself on updates.
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter
        }

        // All three containers trigger the same fetch, because whichever one is visible is the one
        // the user can pull.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).setOnRefreshListener {
            deliveryViewModel.fetchDeliveries(requireContext())
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshEmptyView)
            .setOnRefreshListener {
                deliveryViewModel.fetchDeliveries(requireContext())
            }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshOfflineMode)
            .setOnRefreshListener {
                deliveryViewModel.fetchDeliveries(requireContext())
            }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).setColorSchemeResources(
            R.color.colorPrimary,
            R.color.colorPrimaryLight
        )

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshEmptyView)
            .setColorSchemeResources(
                R.color.colorPrimary,
                R.color.colorPrimaryLight
            )

        // Runs last, after observers and refresh handlers exist, so the results of this fetch
        // reach onDeliveries, onFetchedResource and onNetworkState.
        deliveryViewModel.fetchDeliveries(requireContext())
    }

    override fun onResume() {
        super.onResume()

        // Stores this fragment's class name under a Crashlytics custom key, so a crash report
        // shows which screen was resumed last.
        FirebaseCrashlytics.getInstance().setCustomKey("last_screen", javaClass.name)
    }

    override fun onPause() {
        super.onPause()

        // Stops the spinners of the list and empty-state containers so a refresh left running does
        // not keep animating while the fragment is paused.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = false
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshEmptyView).isRefreshing = false
    }

    private fun onDeliveries(event: Event<List<Delivery>>?) {
        // A null event, or a null result from contentIfNotHandled, skips the whole update.
        event?.contentIfNotHandled?.let { deliveries ->
            viewAdapter.setItems(deliveries)
            // Setting the items gives no per-row change information, so every row is redrawn.
            viewAdapter.notifyDataSetChanged()

            // Zero deliveries switches to the empty-state container; a list of, say, three
            // deliveries shows the list container.
            if (deliveries.isEmpty()) {
                showMissingContent()
            } else {
                showDeliveries()
            }
        }
    }

    private fun onFetchedResource(event: Event<FetchedResource>?) {
        event?.contentIfNotHandled?.also { fetchedResource ->
            when (fetchedResource) {
                // Every error result ends the progress state by showing the list container again,
                // then reports the problem in a snackbar.
                FetchedResource.BAD_REQUEST,
                FetchedResource.RESOURCE_NOT_FOUND,
                FetchedResource.NETWORK_ERROR,
                FetchedResource.CONNECTION_NOT_SECURE,
                FetchedResource.SERVER_ERROR,
                FetchedResource.SERVER_UNAVAILABLE,
                FetchedResource.API_INCORRECT_USAGE -> {
                    showDeliveries()

                    // errorMessage can return null, in which case the generic retry text is shown
                    // instead.
                    Snacker.show(
                        this,
                        fetchedResource.errorMessage(requireContext())
                            ?: getString(R.string.all_error_service_retry)
                    )
                }
                // With no logged-in user, login starts in a new task and CLEAR_TASK removes the
                // existing activities; finishing the host activity ends this screen too.
                FetchedResource.USER_NOT_LOGGED_IN -> {
                    startActivity(Intent(requireContext(), LoginActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    })

                    requireActivity().finish()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Only FETCHING_RESOURCE and OFFLINE change the screen; null and every other state leave it as
     * it is, and the list or empty view is chosen later by onDeliveries or onFetchedResource.
     */
    private fun onNetworkState(networkState: NetworkState?) {
        if (networkState == NetworkState.FETCHING_RESOURCE) {
            showProgress()
        }

        if (networkState == NetworkState.OFFLINE) {
            showOfflineScreen()
        }
    }

    /**
     * Each show method sets all three containers: one becomes VISIBLE and the others GONE, and
     * refreshing is set on each so that only showProgress leaves a spinner running.
     */
    private fun showOfflineScreen() {
        Log.d(TAG, "Showing offline screen")

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).visibility = View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = false

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshEmptyView).visibility =
            View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshEmptyView).isRefreshing =
            false

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshOfflineMode).visibility =
            View.VISIBLE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshOfflineMode).isRefreshing =
            false
    }

    private fun showMissingContent() {
        Log.d(TAG, "Showing missing content")

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).visibility = View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = false

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshEmptyView).visibility =
            View.VISIBLE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshEmptyView).isRefreshing =
            false

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshOfflineMode).visibility =
            View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshOfflineMode).isRefreshing =
            false
    }

    /**
     * Keeps the list container visible with its spinner running while a fetch is in progress; the
     * other two containers are hidden.
     */
    private fun showProgress() {
        Log.d(TAG, "Showing progress")

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).visibility = View.VISIBLE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = true

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshEmptyView).visibility =
            View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshEmptyView).isRefreshing =
            false

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshOfflineMode).visibility =
            View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshOfflineMode).isRefreshing =
            false
    }

    /**
     * Shows the list container and stops its spinner; it is used both for a non-empty result and
     * after a fetch error.
     */
    private fun showDeliveries() {
        Log.d(TAG, "Showing shifts")

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).visibility = View.VISIBLE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = false

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshEmptyView).visibility =
            View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshEmptyView).isRefreshing =
            false

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshOfflineMode).visibility =
            View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshOfflineMode).isRefreshing =
            false
    }

    /**
     * With no current destination, or a destination other than the earnings screen, a tap does
     * nothing.
     */
    override fun onClick(item: Delivery) {
        val navController = findNavController()

        // Only navigate when this list is hosted on the earnings screen
        navController.currentDestination?.let {
            if (R.id.earningsFragment == it.id) {
                // The action carries the tapped Delivery as its argument to the details screen.
                findNavController().navigate(
                    EarningsFragmentDirections.actionEarningsFragmentToDeliveryDetailsFragment(
                        item
                    )
                )

                // Leaves onClick as soon as the navigation call has been made.
                return
            }
        }
    }

    companion object {
        /**
         * Log tag used by the show methods for their debug messages.
         */
        private const val TAG = "ux-delivery"

        /**
         * Creates the fragment with no arguments; all of its state comes from the shared view
         * model.
         */
        fun newInstance() = DeliveriesFragment()
    }
}
