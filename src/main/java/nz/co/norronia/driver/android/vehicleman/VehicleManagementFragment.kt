/*
 * Shows one vehicle's status screen, lets the driver lock, unlock or start removing the vehicle,
 * and reacts to request outcomes by navigating or showing messages. Two activity-scoped view
 * models feed it. The status model is asked for the vehicle once the view exists, and both models
 * push results through the same three handlers, so a lock or unlock reply redraws the screen the
 * same way a status fetch does. A fetching network state hides the details behind a spinner, and
 * only the arrival of vehicle data brings them back. Failure outcomes route to the scan screen,
 * restart login, or pop back after a snackbar.
 */
package nz.co.norronia.driver.android.vehicleman

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textview.MaterialTextView
import java.text.NumberFormat
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.analytics.Analytics
import nz.co.norronia.driver.android.analytics.AnalyticsEvent
import nz.co.norronia.driver.android.login.LoginActivity
import nz.co.norronia.driver.android.network.model.FetchedResource
import nz.co.norronia.driver.android.network.model.NetworkState
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.Snacker
import nz.co.norronia.driver.android.vehicle.TimeFormatter
import nz.co.norronia.driver.android.vehicleman.model.VehicleStatus
import nz.co.norronia.driver.android.vehicleman.viewmodel.LockUnlockVehicleViewModel
import nz.co.norronia.driver.android.vehicleman.viewmodel.VehicleStatusViewModel

class VehicleManagementFragment : Fragment() {

    /**
     * Scoped to the hosting activity, so any fragment of that activity asking ViewModelProvider
     * for this class gets the same instance. Both fields are assigned in onActivityCreated and
     * stay unset if no activity was attached then.
     */
    private lateinit var vehicleStatusViewModel: VehicleStatusViewModel
    private lateinit var lockUnlockViewModel: LockUnlockVehicleViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_vehicle_management, container, false)
    }

    /**
     * Wiring happens here because it needs requireView() for the buttons, and this runs after
     * onCreateView has built the view. Observers bind to viewLifecycleOwner, so they are dropped
     * when the view is destroyed and added again for the next view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity?.let { activity ->
            vehicleStatusViewModel = ViewModelProvider(activity)[VehicleStatusViewModel::class.java]
            vehicleStatusViewModel.fetchedResource.observe(viewLifecycleOwner, { event -> onFetchedResource(event) })
            vehicleStatusViewModel.vehicleStatus.observe(viewLifecycleOwner, { event -> onVehicleStatus(event) })
            vehicleStatusViewModel.networkState.observe(viewLifecycleOwner, { networkState -> onNetworkState(networkState) })
            // The status request is sent each time this method runs, so every new view triggers a
            // fresh fetch.
            vehicleStatusViewModel.getVehicleStatus(requireContext())

            lockUnlockViewModel = ViewModelProvider(activity)[LockUnlockVehicleViewModel::class.java]
            // A lock or unlock reply carries a VehicleStatus and goes to the same renderer as the
            // status fetch. Button enabling therefore follows the lock state the reply reports,
            // not the button that was pressed.
            lockUnlockViewModel.vehicle.observe(viewLifecycleOwner, { event -> onVehicleStatus(event) })
            lockUnlockViewModel.fetchedResource.observe(viewLifecycleOwner, { event -> onFetchedResource(event) })
            lockUnlockViewModel.networkState.observe(viewLifecycleOwner, { networkState -> onNetworkState(networkState) })

            requireView().findViewById<MaterialButton>(R.id.lockButton).setOnClickListener {
                lockUnlockViewModel.lockVehicle(requireContext())
                // The event is logged right after the request is issued and before any reply, so
                // it counts taps rather than successful locks.
                Analytics(requireContext()).logEvent(AnalyticsEvent.LOCK_VEHICLE)
            }

            requireView().findViewById<MaterialButton>(R.id.unlockButton).setOnClickListener {
                lockUnlockViewModel.unlockVehicle(requireContext())
                Analytics(requireContext()).logEvent(AnalyticsEvent.UNLOCK_VEHICLE)
            }

            requireView().findViewById<MaterialButton>(R.id.removeButton).setOnClickListener {
                navigateToConfirmRemoveVehicle()
            }
        }
    }

    /**
     * Only two states are handled, and any other state leaves the screen unchanged. The spinner
     * stays up until onVehicleStatus calls hideProgress.
     */
    private fun onNetworkState(networkState: NetworkState) {
        if (NetworkState.FETCHING_RESOURCE == networkState) {
            showProgress()
        } else if (NetworkState.OFFLINE == networkState) {
            Snacker.show(this, getString(R.string.all_error_internet_access))
        }
    }

    private fun onVehicleStatus(event: Event<VehicleStatus>?) {
        // Nothing is drawn unless getContentIfNotHandled yields a status. hideProgress runs first
        // because it makes vehicleLastUpdate visible, and the GPS step below may need to hide it
        // again. Reversing the order would leave that row visible with its old text.
        event?.getContentIfNotHandled()?.let { vehicleStatus ->
            // Hide progress
            hideProgress()

            // Registration
            requireView().findViewById<MaterialTextView>(R.id.vehicleRegistration).text =
                if (vehicleStatus.registration == null) {
                    ""
                } else {
                    vehicleStatus.registration
                }

            // Power
            val percentFormat = NumberFormat.getNumberInstance()
            // Rounds to a whole number in the default locale, so 87.6 becomes "88". NumberFormat's
            // default HALF_EVEN rounding turns 42.5 into "42".
            percentFormat.maximumFractionDigits = 0
            requireView().findViewById<MaterialTextView>(R.id.vehiclePowerPercent).text =
                getString(R.string.vehicle_power_percent, percentFormat.format(vehicleStatus.powerPercent))
            // setCompoundDrawables uses the drawable's existing bounds, so the battery icon
            // appears only if those bounds are already set on it.
            requireView().findViewById<MaterialTextView>(R.id.vehiclePowerPercent).setCompoundDrawables(
                vehicleStatus.getBatteryDrawable(requireContext()),
                null,
                null,
                null
            )

            // Locked
            if (vehicleStatus.locked) {
                // Locked disables Lock and enables Unlock, and the else branch does the reverse,
                // so exactly one of the two buttons is enabled after any status.
                requireView().findViewById<MaterialTextView>(R.id.vehicleLocked).text =
                    getString(R.string.vehicle_locked)
                requireView().findViewById<MaterialButton>(R.id.lockButton).isEnabled = false
                requireView().findViewById<MaterialButton>(R.id.unlockButton).isEnabled = true
            } else {
                requireView().findViewById<MaterialTextView>(R.id.vehicleLocked).text =
                    getString(R.string.vehicle_unlocked)
                requireView().findViewById<MaterialButton>(R.id.lockButton).isEnabled = true
                requireView().findViewById<MaterialButton>(R.id.unlockButton).isEnabled = false
            }
            requireView().findViewById<MaterialTextView>(R.id.vehicleLocked).setCompoundDrawables(
                vehicleStatus.getLockDrawable(requireContext()),
                null,
                null,
                null
            )

            // GPS last updated
            if (vehicleStatus.gpsUpdatedAt != null) {
                requireView().findViewById<MaterialTextView>(R.id.vehicleLastUpdate).text =
                    TimeFormatter().bountyLastUpdated(requireContext(), vehicleStatus.gpsUpdatedAt!!)
                requireView().findViewById<MaterialTextView>(R.id.vehicleLastUpdate).visibility = View.VISIBLE
            } else {
                // With no GPS time, GONE removes the row from the layout instead of leaving a
                // blank gap.
                requireView().findViewById<MaterialTextView>(R.id.vehicleLastUpdate).visibility = View.GONE
            }
        }
    }

    /**
     * Only the listed outcomes act. Any other value falls into the empty else and changes nothing
     * on screen.
     */
    private fun onFetchedResource(event: Event<FetchedResource>?) {
        event?.getContentIfNotHandled()?.let { fetchedResource ->
            when(fetchedResource) {
                // Both request errors send the driver to the scan screen, through the guarded
                // navigation below.
                FetchedResource.BAD_REQUEST -> navigateToScanVehicle()
                FetchedResource.RESOURCE_NOT_FOUND -> navigateToScanVehicle()
                FetchedResource.USER_NOT_LOGGED_IN -> {
                    val intent = Intent(requireContext(), LoginActivity::class.java)
                    // CLEAR_TASK together with NEW_TASK starts login in a fresh task with every
                    // older activity removed, so Back cannot return here. finish() also ends the
                    // current activity.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                    requireActivity().finish()
                }
                // Each of the three failure branches shows a long snackbar and then pops this
                // screen, returning to the destination that opened it.
                FetchedResource.NETWORK_ERROR -> {
                    Snackbar.make(requireView(), getString(R.string.all_error_network_retry), Snackbar.LENGTH_LONG).show()
                    findNavController().popBackStack()
                }
                FetchedResource.SERVER_ERROR -> {
                    Snackbar.make(requireView(), getString(R.string.all_error_service_retry), Snackbar.LENGTH_LONG).show()
                    findNavController().popBackStack()
                }
                // API misuse is shown to the driver with the same service-retry message as a
                // server error.
                FetchedResource.API_INCORRECT_USAGE -> {
                    Snackbar.make(requireView(), getString(R.string.all_error_service_retry), Snackbar.LENGTH_LONG).show()
                    findNavController().popBackStack()
                }
                else -> {
                }
            }
        }
    }

    private fun navigateToScanVehicle() {
        // The check skips navigation when this fragment is no longer the current destination, for
        // example on a second event. Navigation throws IllegalArgumentException when an action is
        // not found from the current destination.
        if (findNavController().currentDestination?.id == R.id.vehicleManagementFragment) {
            findNavController().navigate(
                VehicleManagementFragmentDirections.actionVehicleManagementFragmentToScanVehicleFragment(
                    getString(R.string.scan_unlock_title),
                    false
                )
            )
        }
    }

    private fun navigateToConfirmRemoveVehicle() {
        // Same guard as navigateToScanVehicle. On a quick double tap of Remove, the second tap
        // finds another destination current and does nothing.
        if (findNavController().currentDestination?.id == R.id.vehicleManagementFragment) {
            findNavController().navigate(
                VehicleManagementFragmentDirections.actionVehicleManagementFragmentToConfirmRemoveVehicleFragment())
        }
    }

    /**
     * Text rows use INVISIBLE, so they keep their space and the layout does not jump. Buttons use
     * GONE, so they collapse out of the layout while a request runs.
     */
    private fun showProgress() {
        // Hide vehicle details
        requireView().findViewById<MaterialTextView>(R.id.vehicleRegistration).visibility = View.INVISIBLE
        requireView().findViewById<MaterialTextView>(R.id.vehiclePowerPercent).visibility = View.INVISIBLE
        requireView().findViewById<MaterialTextView>(R.id.vehicleLocked).visibility = View.INVISIBLE
        requireView().findViewById<MaterialTextView>(R.id.vehicleLastUpdate).visibility = View.INVISIBLE

        // Show progress and hide buttons
        requireView().findViewById<ProgressBar>(R.id.vehicleProgress).visibility = View.VISIBLE
        requireView().findViewById<MaterialButton>(R.id.lockButton).visibility = View.GONE
        requireView().findViewById<MaterialButton>(R.id.unlockButton).visibility = View.GONE
        requireView().findViewById<MaterialButton>(R.id.removeButton).visibility = View.GONE
    }

    /**
     * Restores every view that showProgress changed but leaves the buttons' enabled state alone.
     * onVehicleStatus sets that state right after this call.
     */
    private fun hideProgress() {
        // Show vehicle details
        requireView().findViewById<MaterialTextView>(R.id.vehicleRegistration).visibility = View.VISIBLE
        requireView().findViewById<MaterialTextView>(R.id.vehiclePowerPercent).visibility = View.VISIBLE
        requireView().findViewById<MaterialTextView>(R.id.vehicleLocked).visibility = View.VISIBLE
        requireView().findViewById<MaterialTextView>(R.id.vehicleLastUpdate).visibility = View.VISIBLE

        // Hide progress and show buttons
        requireView().findViewById<ProgressBar>(R.id.vehicleProgress).visibility = View.INVISIBLE
        requireView().findViewById<MaterialButton>(R.id.lockButton).visibility = View.VISIBLE
        requireView().findViewById<MaterialButton>(R.id.unlockButton).visibility = View.VISIBLE
        requireView().findViewById<MaterialButton>(R.id.removeButton).visibility = View.VISIBLE
    }
}
