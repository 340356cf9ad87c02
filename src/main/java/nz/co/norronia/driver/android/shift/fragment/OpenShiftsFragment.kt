/*
 * Shows the shifts that can still be reserved as a sectioned list and lets the driver reserve one.
 * Data comes from three view models taken from the host activity. Shift lists arrive through
 * onShifts, one-off outcomes through onFetchedResource and loading or offline states through
 * onNetworkState. The layout holds three swipe-refresh containers (the list, an empty view and an
 * offline view), and each show method leaves exactly one of them visible. Tapping an unreserved
 * row opens ReserveShiftDialogFragment, whose confirmation comes back to onReserveShiftClick, and
 * a successful reservation triggers a refetch of both shift lists.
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
import nz.co.norronia.driver.android.network.model.ErrorCode
import nz.co.norronia.driver.android.network.model.FetchedResource
import nz.co.norronia.driver.android.network.model.NetworkState
import nz.co.norronia.driver.android.shift.LocalShiftAdapter
import nz.co.norronia.driver.android.shift.LocalShiftSectionMaker
import nz.co.norronia.driver.android.shift.OnLocalShiftClickListener
import nz.co.norronia.driver.android.shift.ShiftViewHolder
import nz.co.norronia.driver.android.shift.model.LocalShift
import nz.co.norronia.driver.android.shift.model.Shift
import nz.co.norronia.driver.android.shift.viewmodel.ShiftReservationViewModel
import nz.co.norronia.driver.android.shift.viewmodel.ShiftSchedulesViewModel
import nz.co.norronia.driver.android.shift.viewmodel.ShiftsViewModel
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.Snacker
import nz.co.norronia.driver.android.tool.section.SectionAdapter

/**
 * Acts as the row click listener handed to LocalShiftAdapter and as the callback that
 * ReserveShiftDialogFragment reports its confirmation to.
 */
class OpenShiftsFragment : Fragment(), OnLocalShiftClickListener,
        ReserveShiftDialogFragment.OnReserveShiftClickListener {

    companion object {

        /**
         * Tag for the debug logs that record which screen state is being shown.
         */
        private const val TAG = "ux-shift"

        fun newInstance() = OpenShiftsFragment()
    }

    // The view manager is responsible for arranging the views on screen.
    private lateinit var viewManager: RecyclerView.LayoutManager

    // The view adapter is responsible for linking the data to the views that show it.
    private lateinit var viewAdapter: SectionAdapter<LocalShift, ShiftViewHolder>

    private lateinit var analytics: Analytics

    private lateinit var shiftsViewModel: ShiftsViewModel

    private lateinit var shiftSchedulesViewModel: ShiftSchedulesViewModel

    private lateinit var shiftReservationViewModel: ShiftReservationViewModel

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_filtered_shifts, container, false)
    }

    /**
     * The order matters here: observers are attached before the closing fetchShifts call, so the
     * first results are delivered to them. Observing with viewLifecycleOwner ties each
     * subscription to the fragment's view rather than to the fragment.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewManager = LinearLayoutManager(context)
        viewAdapter = SectionAdapter(LocalShiftAdapter(this),
                LocalShiftSectionMaker(requireContext()))

        // The view models come from the activity's ViewModelProvider, so any other fragment of the
        // same activity gets the same instances and the same data.
        activity?.let { activity ->
            analytics = Analytics(activity)

            shiftsViewModel = ViewModelProvider(activity).get(ShiftsViewModel::class.java)

            shiftSchedulesViewModel = ViewModelProvider(activity).get(ShiftSchedulesViewModel::class.java)
            shiftSchedulesViewModel.getShifts().observe(viewLifecycleOwner, this::onShifts)
            // Both the schedules view model and the reservation view model send their outcomes to
            // onFetchedResource. Wrapping each outcome in Event means it is acted on once, even
            // when the view is recreated and the LiveData replays its last value.
            shiftSchedulesViewModel.fetchedResourceEvents.observe(viewLifecycleOwner, this::onFetchedResource)
            shiftSchedulesViewModel.networkState.observe(viewLifecycleOwner, this::onNetworkState)

            shiftReservationViewModel = ViewModelProvider(activity).get(ShiftReservationViewModel::class.java)
            shiftReservationViewModel.reservedShift.observe(viewLifecycleOwner, this::onReservedShift)
            shiftReservationViewModel.fetchedResourceEvents.observe(viewLifecycleOwner, this::onFetchedResource)
            shiftReservationViewModel.networkState.observe(viewLifecycleOwner, this::onNetworkState)
        }

        // setHasFixedSize tells the RecyclerView that changes to the adapter's contents do not
        // change the view's own size, so it can skip a layout pass on updates.
        requireView().findViewById<RecyclerView>(R.id.filteredShifts).apply {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter
        }

        // Each of the three containers gets the same refresh action, so a pull works whichever
        // container is currently visible.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).apply {
            setOnRefreshListener {
                shiftSchedulesViewModel.fetchShifts(requireContext())
            }
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshEmptyView).apply {
            setOnRefreshListener {
                shiftSchedulesViewModel.fetchShifts(requireContext())
            }
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshOfflineMode).apply {
            setOnRefreshListener {
                shiftSchedulesViewModel.fetchShifts(requireContext())
            }
        }

        // The colour scheme is set only on the main list container; the empty and offline
        // containers keep the default spinner colours.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).apply {
            setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryLight)
        }

        shiftSchedulesViewModel.fetchShifts(requireContext())
    }

    override fun onResume() {
        super.onResume()
        FirebaseCrashlytics.getInstance().setCustomKey("last_screen", this.javaClass.name)
    }

    /**
     * Stops only the main list's spinner when the fragment leaves the screen. The other two
     * containers are left unchanged here.
     */
    override fun onPause() {
        super.onPause()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).apply {
            isRefreshing = false
        }
    }

    /**
     * A null value is ignored. An empty list still replaces the adapter's items and then switches
     * to the empty view, for example after the last open shift has been reserved.
     * notifyDataSetChanged rebinds every row instead of diffing.
     */
    private fun onShifts(allShifts: List<LocalShift>?) {
        allShifts?.let {
            viewAdapter.setItems(it)
            viewAdapter.notifyDataSetChanged()
            if (it.isEmpty()) {
                showMissingContent()
            } else {
                showShifts()
            }
        }
    }

    /**
     * getContentIfNotHandled returns null once the event has been consumed, so each outcome is
     * handled at most once.
     */
    private fun onFetchedResource(event: Event<FetchedResource>?) {
        event?.getContentIfNotHandled()?.let { resource ->
            when (resource) {
                FetchedResource.NETWORK_ERROR,
                FetchedResource.CONNECTION_NOT_SECURE,
                FetchedResource.BAD_REQUEST,
                FetchedResource.RESOURCE_NOT_FOUND,
                FetchedResource.SERVER_ERROR,
                FetchedResource.SERVER_UNAVAILABLE,
                FetchedResource.API_INCORRECT_USAGE -> {
                    // Switching back to the list view stops the progress spinner that showProgress
                    // started, and the list keeps whatever items it already had. The snackbar uses
                    // the resource's own message, or the generic retry text when that message is
                    // null.
                    showShifts()
                    Snacker.show(this, resource.errorMessage(requireContext())
                            ?: getString(R.string.all_error_service_retry))
                }
                // CLEAR_TOP with NEW_TASK starts login on top of a cleared stack, and finishing
                // the current activity stops the user from navigating back into the shift screens.
                FetchedResource.USER_NOT_LOGGED_IN -> {
                    Intent(requireContext(), LoginActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                    }.let {
                        startActivity(it)
                    }
                    requireActivity().finish()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Only the fetching and offline states change the screen. Whether the list or the empty view
     * comes back afterwards is decided by onShifts or onFetchedResource.
     */
    private fun onNetworkState(networkState: NetworkState?) {
        if (NetworkState.FETCHING_RESOURCE == networkState) {
            showProgress()
        }
        if (NetworkState.OFFLINE == networkState) {
            showOfflineScreen()
        }
    }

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

    private fun showProgress() {
        // The empty view's refreshing flag is not reset here, unlike the offline view's.
        Log.d(TAG, "Showing progress")
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).apply {
            visibility = View.VISIBLE
            isRefreshing = true
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshEmptyView).apply {
            visibility = View.GONE
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshOfflineMode).apply {
            visibility = View.GONE
            isRefreshing = false
        }
    }

    private fun showShifts() {
        Log.d(TAG, "Showing shifts")
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).apply {
            visibility = View.VISIBLE
            isRefreshing = false
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshEmptyView).apply {
            visibility = View.GONE
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshOfflineMode).apply {
            visibility = View.GONE
            isRefreshing = false
        }
    }

    /**
     * Already reserved shifts cannot be reserved again: the row shows the already-reserved message
     * and logs a cancel tap instead.
     */
    override fun onClick(item: LocalShift) {
        if (item.isReserved) {
            Snacker.show(this, ErrorCode.ALREADY_RESERVED.message(requireContext()))
            analytics.logEvent(AnalyticsEvent.SHIFT_CANCEL_TAP)
        } else {
            val shiftScheduleId = item.shiftSchedule?.id?.toString()
            val shiftDate = item.getActualDate()?.toString()
            // The lookup by tag stops a quick double tap from stacking two dialogs. The reserve
            // tap is still logged when a dialog is already open.
            if (null == childFragmentManager.findFragmentByTag(ReserveShiftDialogFragment::class.java.name)) {
                ReserveShiftDialogFragment.newInstance(
                        shiftStartTime = item.shiftSchedule?.formattedStartTime,
                        shiftEndTime = item.shiftSchedule?.formattedEndTime,
                        shiftScheduleId = shiftScheduleId,
                        date = shiftDate).show(childFragmentManager, ReserveShiftDialogFragment::class.java.name)
            }
            analytics.logEvent(AnalyticsEvent.SHIFT_RESERVE_TAP)
        }
    }

    /**
     * The dialog returns the schedule id and the date it was given, and both must be present to
     * send a reservation. If either is null, only an error snackbar is shown and no request is
     * made.
     */
    override fun onReserveShiftClick(shiftScheduleId: String?, shiftDate: String?) {
        if (shiftScheduleId != null && shiftDate != null) {
            shiftReservationViewModel.reserveShift(requireContext(),
                    shiftScheduleId, shiftDate)
            analytics.logEvent(AnalyticsEvent.SHIFT_RESERVE)
        } else {
            Snacker.show(this@OpenShiftsFragment, R.string.shift_error_reservation)
        }
    }

    /**
     * A reservation whose shift has no schedule shows no message and triggers no refetch.
     */
    private fun onReservedShift(eventShift: Event<Shift>?) {
        eventShift?.getContentIfNotHandled()?.let { shift ->
            shift.shiftSchedule?.let { schedule ->
                Snacker.show(this@OpenShiftsFragment, getString(R.string.shift_reserved,
                        schedule.formattedStartTime, schedule.formattedEndTime))
                // Refreshing both lists moves the new shift into the driver's scheduled shifts and
                // updates this list of open shifts.
                shiftsViewModel.fetchScheduledShifts(requireContext())
                shiftSchedulesViewModel.fetchShifts(requireContext())
                Log.d(TAG, "Reserved shift ${schedule.id} on ${schedule.date}")
            }
        }
    }
}
