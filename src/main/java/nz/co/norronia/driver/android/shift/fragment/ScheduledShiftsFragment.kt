/*
 * Lists the driver's scheduled shifts in a sectioned RecyclerView and lets the driver refresh them
 * or cancel one. onActivityCreated builds the adapter, gets three view models from the activity's
 * ViewModelProvider, observes their LiveData and starts the first fetch. Shift lists, fetch
 * results and network states then drive the show* methods, which switch between three
 * pull-to-refresh layouts: the list, the empty view and the offline view. Tapping a shift opens
 * ShiftCancellationDialogFragment, whose callback asks the cancellation view model to cancel. A
 * cancelled-shift event then triggers a refetch of both the scheduled shifts and the shift
 * schedules.
 */
package nz.co.norronia.driver.android.shift.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.analytics.Analytics
import nz.co.norronia.driver.android.analytics.AnalyticsEvent
import nz.co.norronia.driver.android.login.LoginActivity
import nz.co.norronia.driver.android.network.model.FetchedResource
import nz.co.norronia.driver.android.network.model.NetworkState
import nz.co.norronia.driver.android.shift.LocalShiftAdapter
import nz.co.norronia.driver.android.shift.LocalShiftSectionMaker
import nz.co.norronia.driver.android.shift.OnLocalShiftClickListener
import nz.co.norronia.driver.android.shift.ShiftViewHolder
import nz.co.norronia.driver.android.shift.model.LocalShift
import nz.co.norronia.driver.android.shift.model.Shift
import nz.co.norronia.driver.android.shift.viewmodel.ShiftCancellationViewModel
import nz.co.norronia.driver.android.shift.viewmodel.ShiftSchedulesViewModel
import nz.co.norronia.driver.android.shift.viewmodel.ShiftsViewModel
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.Snacker
import nz.co.norronia.driver.android.tool.section.SectionAdapter

/**
 * Acts as the click listener for list items and for the cancel button in the cancellation dialog.
 */
class ScheduledShiftsFragment : Fragment(), OnLocalShiftClickListener,
    ShiftCancellationDialogFragment.OnCancelShiftClickListener {

    /**
     * These lateinit fields are set in onActivityCreated, and reading one earlier throws; the view
     * models and analytics are assigned only when activity is non-null.
     */
    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var viewAdapter: SectionAdapter<LocalShift, ShiftViewHolder>
    private lateinit var shiftsViewModel: ShiftsViewModel
    private lateinit var shiftSchedulesViewModel: ShiftSchedulesViewModel
    private lateinit var shiftCancellationViewModel: ShiftCancellationViewModel
    private lateinit var analytics: Analytics

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated layout must contain filteredShifts and the three SwipeRefreshLayout ids
        // looked up below, or requireView().findViewById returns null and the apply blocks fail.
        return inflater.inflate(R.layout.fragment_filtered_shifts, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewManager = LinearLayoutManager(context)
        // SectionAdapter wraps the item adapter with a section maker, and passing this makes
        // onClick receive taps on shift rows.
        viewAdapter = SectionAdapter(LocalShiftAdapter(this), LocalShiftSectionMaker(requireContext()))

        activity?.let {
            analytics = Analytics(it)
            // Observers use viewLifecycleOwner, so they are removed when the view is destroyed and
            // are not added twice if the view is recreated.
            shiftsViewModel = ViewModelProvider(it).get(ShiftsViewModel::class.java).apply {
                scheduledShifts.observe(viewLifecycleOwner) { shifts -> onShifts(shifts) }
                fetchedResourceEvents.observe(viewLifecycleOwner) { fetchedResource -> onFetchedResource(fetchedResource) }
                networkState.observe(viewLifecycleOwner) { networkState -> onNetworkState(networkState) }
            }

            shiftSchedulesViewModel = ViewModelProvider(it).get(ShiftSchedulesViewModel::class.java)

            // The cancellation view model feeds the same onFetchedResource and onNetworkState
            // handlers, so a cancel request shows the same spinner and error snackbars as a list
            // fetch.
            shiftCancellationViewModel = ViewModelProvider(it).get(ShiftCancellationViewModel::class.java).apply {
                cancelledShift.observe(viewLifecycleOwner) { shift -> onCancelledShift(shift) }
                fetchedResourceEvents.observe(viewLifecycleOwner) { fetchedResource -> onFetchedResource(fetchedResource) }
                networkState.observe(viewLifecycleOwner) { networkState -> onNetworkState(networkState) }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.filteredShifts).apply {
            // setHasFixedSize tells the RecyclerView that content changes do not change its own
            // size, so it can skip relayout.
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).apply {
            // The list, empty and offline layouts pull to refresh the same scheduled-shift fetch.
            setOnRefreshListener { shiftsViewModel.fetchScheduledShifts(requireContext()) }
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshEmptyView).apply {
            setOnRefreshListener { shiftsViewModel.fetchScheduledShifts(requireContext()) }
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshOfflineMode).apply {
            setOnRefreshListener { shiftsViewModel.fetchScheduledShifts(requireContext()) }
        }
        // Only the main list layout gets the colour scheme; the empty and offline layouts keep the
        // default spinner colours.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).setColorSchemeResources(
            R.color.colorPrimary,
            R.color.colorPrimaryLight
        )

        // Starts a fetch every time onActivityCreated runs; the result arrives through the
        // scheduledShifts observer.
        shiftsViewModel.fetchScheduledShifts(requireContext())
    }

    override fun onResume() {
        super.onResume()
        // Records this class name in Crashlytics so crash reports show the last visible screen.
        FirebaseCrashlytics.getInstance().setCustomKey("last_screen", javaClass.name)
    }

    override fun onPause() {
        super.onPause()

        // Clears only the list layout's spinner, so the spinner is not left running when the
        // fragment comes back.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).apply {
            isRefreshing = false
        }
    }

    /**
     * A null list is ignored, so the current layout stays as it is.
     */
    private fun onShifts(allShifts: List<LocalShift>?) {
        if (allShifts == null) return
        viewAdapter.setItems(allShifts)
        // notifyDataSetChanged rebinds every row, because setItems replaces the whole list.
        viewAdapter.notifyDataSetChanged()
        // An empty list shows the empty view; for example, zero scheduled shifts hides the list
        // and shows swipeToRefreshEmptyView.
        if (allShifts.isEmpty())
            showMissingContent()
        else
            showShifts()
    }

    private fun onFetchedResource(event: Event<FetchedResource>?) {
        // A null event or null content falls through to else and does nothing.
        when (val content = event?.contentIfNotHandled) {
            // Every error branch below does the same two things: it brings back the list layout,
            // which stops the spinner, and shows the resource's error message, or the generic
            // retry text if that message is null.
            FetchedResource.BAD_REQUEST -> {
                showShifts()
                Snacker.show(
                    this,
                    content?.errorMessage(requireContext())
                        ?: getString(R.string.all_error_service_retry)
                )
            }
            FetchedResource.RESOURCE_NOT_FOUND -> {
                showShifts()
                Snacker.show(
                    this,
                    content?.errorMessage(requireContext())
                        ?: getString(R.string.all_error_service_retry)
                )
            }
            FetchedResource.NETWORK_ERROR -> {
                showShifts()
                Snacker.show(
                    this,
                    content?.errorMessage(requireContext())
                        ?: getString(R.string.all_error_service_retry)
                )
            }
            FetchedResource.CONNECTION_NOT_SECURE -> {
                showShifts()
                Snacker.show(
                    this,
                    content?.errorMessage(requireContext())
                        ?: getString(R.string.all_error_service_retry)
                )
            }
            FetchedResource.SERVER_ERROR -> {
                showShifts()
                Snacker.show(
                    this,
                    content?.errorMessage(requireContext())
                        ?: getString(R.string.all_error_service_retry)
                )
            }
            FetchedResource.SERVER_UNAVAILABLE -> {
                showShifts()
                Snacker.show(
                    this,
                    content?.errorMessage(requireContext())
                        ?: getString(R.string.all_error_service_retry)
                )
            }
            FetchedResource.API_INCORRECT_USAGE -> {
                showShifts()
                Snacker.show(
                    this,
                    content?.errorMessage(requireContext())
                        ?: getString(R.string.all_error_service_retry)
                )
            }
            // Opens the login screen with CLEAR_TOP and NEW_TASK, then finishes the host activity
            // so Back does not return to this list.
            FetchedResource.USER_NOT_LOGGED_IN -> {
                // Redirect back to the login screen
                Intent(requireContext(), LoginActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(this)
                }
                requireActivity().finish()
            }
            else -> return
        }
    }

    /**
     * Only FETCHING_RESOURCE and OFFLINE change the screen; any other state leaves it to onShifts
     * or onFetchedResource to pick the final layout.
     */
    private fun onNetworkState(networkState: NetworkState?) {
        if (NetworkState.FETCHING_RESOURCE == networkState)
            showProgress()
        if (NetworkState.OFFLINE == networkState)
            showOfflineScreen()
    }

    /**
     * Each show* method sets all three layouts, so exactly one of them is visible afterwards; all
     * spinners stop here.
     */
    private fun showOfflineScreen() {
        Log.d(TAG, "Showing offline screen")
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).apply {
            visibility = View.GONE
            isRefreshing = false
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshEmptyView).apply {
            visibility = View.GONE
            isRefreshing = false
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshOfflineMode).apply {
            visibility = View.VISIBLE
            isRefreshing = false
        }
    }

    /**
     * Used when the fetched list is empty; stops every spinner so the empty view does not keep
     * spinning.
     */
    private fun showMissingContent() {
        Log.d(TAG, "Showing missing content")
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).apply {
            visibility = View.GONE
            isRefreshing = false
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshEmptyView).apply {
            visibility = View.VISIBLE
            isRefreshing = false
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshOfflineMode).apply {
            visibility = View.GONE
            isRefreshing = false
        }
    }

    /**
     * The spinner runs on the list layout. The empty view is hidden, but its isRefreshing flag is
     * left unchanged.
     */
    private fun showProgress() {
        Log.d(TAG, "Showing progress")
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).apply {
            visibility = View.VISIBLE
            isRefreshing = true
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshEmptyView).visibility =
            View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshOfflineMode).apply {
            visibility = View.GONE
            isRefreshing = false
        }
    }

    /**
     * Also used after an error, so the previous list stays on screen under the snackbar.
     */
    private fun showShifts() {
        Log.d(TAG, "Showing shifts")
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).apply {
            visibility = View.VISIBLE
            isRefreshing = false
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshEmptyView).visibility =
            View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshOfflineMode).apply {
            visibility = View.GONE
            isRefreshing = false
        }
    }

    // OnLocalShiftClickListener

    override fun onClick(item: LocalShift) {
        // A null shiftId stays null, and onCancelShiftClick then shows an error instead of
        // cancelling.
        val shiftId = item.shiftId?.toString()

        Log.d(TAG, "About to cancel shift $shiftId")

        // The tag lookup stops repeated taps from stacking several cancellation dialogs in the
        // child fragment manager.
        if (childFragmentManager.findFragmentByTag(ShiftCancellationDialogFragment::class.java.name) == null) {
            ShiftCancellationDialogFragment.newInstance(
                item.shiftSchedule?.formattedStartTime,
                item.shiftSchedule?.formattedEndTime,
                shiftId
            )
                .show(
                    childFragmentManager, ShiftCancellationDialogFragment::class.java.name
                )
        }
        // The tap is logged even when a dialog is already showing and no new one opens.
        analytics.logEvent(AnalyticsEvent.SHIFT_CANCEL_TAP)
    }

    // ShiftCancellationDialogFragment.OnCancelShiftClickListener

    override fun onCancelShiftClick(shiftId: String?) {
        // With an id, the cancel request goes to the view model and its result comes back through
        // cancelledShift; without one, only an error snackbar is shown.
        shiftId?.let {
            shiftCancellationViewModel.cancelShift(requireContext(), it)
            analytics.logEvent(AnalyticsEvent.SHIFT_CANCEL)
        }
            ?: run {
                Snacker.show(
                    this,
                    R.string.shift_error_cancellation
                )
            }
    }

    /**
     * Handles the cancellation result: it confirms with a snackbar, then refetches both this list
     * and the full set of shift schedules so they drop the cancelled shift.
     */
    private fun onCancelledShift(event: Event<Shift>?) {
        event?.contentIfNotHandled?.let {
            Snacker.show(this, getString(R.string.shift_cancelled))
            shiftsViewModel.fetchScheduledShifts(requireContext())
            // refresh the full list of shift schedules
            shiftSchedulesViewModel.fetchShifts(requireContext())
            Log.d(TAG, "Cancelled shift ${it.id} on ${it.date}")
        }
    }

    companion object {

        /**
         * Log tag shared by every Log.d call in this fragment.
         */
        private const val TAG = "ux-shift"

        /**
         * Takes no arguments, so the fragment needs no Bundle to restore.
         */
        fun newInstance() = ScheduledShiftsFragment()
    }
}
