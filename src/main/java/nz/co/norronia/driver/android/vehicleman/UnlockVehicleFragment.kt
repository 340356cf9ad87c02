/*
 * Takes a vehicle code from its arguments, asks an activity-scoped AddVehicleViewModel to add that
 * vehicle, and moves the user on according to the FetchedResource result. onCreate stores the
 * code. onActivityCreated then creates analytics, gets the view model and registers observers
 * before it sends the request, because the request depends on the view model being set up first.
 * Results arrive as Event objects, and onUnlocking turns each one into one of three outcomes: a
 * thank-you destination with a message, a fresh login task, or a toast followed by a pop back.
 */
package nz.co.norronia.driver.android.vehicleman

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.google.firebase.crashlytics.FirebaseCrashlytics

import nz.co.norronia.driver.android.DoubleTapToGoBack
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.analytics.Analytics
import nz.co.norronia.driver.android.analytics.AnalyticsEvent
import nz.co.norronia.driver.android.analytics.plusContent
import nz.co.norronia.driver.android.login.LoginActivity
import nz.co.norronia.driver.android.network.model.FetchedResource
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.Toaster
import nz.co.norronia.driver.android.vehicleman.model.VehicleStatus
import nz.co.norronia.driver.android.vehicleman.model.vehicleErrorForCode
import nz.co.norronia.driver.android.vehicleman.viewmodel.AddVehicleViewModel

/**
 * This must equal the key that ScanVehicleFragmentDirections writes the vehicle code under.
 */
private const val ARG_VEHICLE_CODE = "argVehicleCode"

/**
 * Using the QR code scanned, asks the server to unlock the vehicle with that code
 * and hand it over to the driver, then shows the outcome to the user.
 */
class UnlockVehicleFragment : Fragment() {

    // this is populated by arguments passed to this fragment.
    private var qrCode: String? = null

    /**
     * Assigned only inside the activity block of onActivityCreated, and used by the request sent
     * at the end of that method.
     */
    private lateinit var addVehicleViewModel : AddVehicleViewModel
    /**
     * Assigned only when a context exists, and read in the success path and the fallback error
     * path of onUnlocking.
     */
    private lateinit var analytics: Analytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If there are no arguments or no code, qrCode stays null and onActivityCreated sends no
        // request.
        arguments?.let {
            qrCode = it.getString(ARG_VEHICLE_CODE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_start_ride, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        context?.let {
            analytics = Analytics(requireContext())
        }

        activity?.let {activity->
            addVehicleViewModel = ViewModelProvider(activity).get(AddVehicleViewModel::class.java)
            // Observers tied to viewLifecycleOwner stop delivering when the view is destroyed, so
            // a callback never touches a view that is gone.
            addVehicleViewModel.fetchedResourceEvents.observe(viewLifecycleOwner, { fetch ->
                onUnlocking(fetch)
            })
            addVehicleViewModel.vehicle.observe(viewLifecycleOwner, {
                onVehicle(it)
            })
            activity.onBackPressedDispatcher.addCallback(
                    viewLifecycleOwner,
                DoubleTapToGoBack(this)
            )
        }
        // The unlock request is sent once, not again when the view or the screen is recreated.
        qrCode?.takeIf { savedInstanceState == null }?.let {
            Log.d(TAG, "asking to start ride with QR code")
            addVehicleViewModel.addVehicle(requireContext(), it)
            // Clearing the field means a later onActivityCreated on the same instance finds
            // nothing to send, even when savedInstanceState is null.
            qrCode = null
        }
    }

    override fun onResume() {
        super.onResume()
        // Records this class's name as the last screen every time the fragment resumes, so crash
        // reports show where the user was.
        FirebaseCrashlytics.getInstance()
            .setCustomKey("last_screen", javaClass.name)
    }

    private fun onUnlocking(event: Event<FetchedResource>?) {
        val fetch = event?.contentIfNotHandled
        Log.d(TAG, "received $fetch with code ${fetch?.httpCode} and message ${fetch?.message}")
        // Tries to map the server message to localized text through vehicleErrorForCode and falls
        // back to the raw message. If there is no result or no message, the value is null.
        val errorMessage = fetch?.message?.vehicleErrorForCode()?.message(requireContext())
            ?: fetch?.message
        when (fetch) {
            // A null here, whether from a null event or from contentIfNotHandled, triggers
            // nothing.
            null -> Unit
            FetchedResource.FETCHED_AND_STORED_RESOURCE ->
                // just registered a vehicle
                unlockedVehicle()
            FetchedResource.BAD_REQUEST ->
                findNavController().let { nav ->
                    nav.currentDestination?.let {
                        // Navigation happens only while startRideFragment is the current
                        // destination, because navigating with an action the current destination
                        // doesn't have throws.
                        if (it.id == R.id.startRideFragment) {
                            nav.navigate(
                                UnlockVehicleFragmentDirections.actionStartRideFragmentToThankYouFragment(
                                    getString(R.string.vehicle_error_unlocking, errorMessage ?: "")
                                )
                            )
                        }
                    }
                }
            FetchedResource.USER_NOT_LOGGED_IN ->
                startActivity(
                    Intent(requireContext(), LoginActivity::class.java).apply {
                        // The login screen starts in a new, cleared task, and finishing this
                        // activity keeps the user from going back to it.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    })
                    .also { requireActivity().finish() }
            FetchedResource.RESOURCE_NOT_FOUND ->
                findNavController().let { nav ->
                    nav.currentDestination?.let {
                        if (it.id == R.id.startRideFragment) {
                            nav.navigate(
                                UnlockVehicleFragmentDirections.actionStartRideFragmentToThankYouFragment(
                                    getString(R.string.vehicle_error_no_vehicle_found)
                                )
                            )
                        }
                    }
                }
            FetchedResource.NETWORK_ERROR -> {
                // Shows a retry prompt and pops back to the previous screen, so the user can scan
                // again.
                Toaster.show(this, getString(R.string.all_error_network_retry))
                findNavController().let { nav ->
                    nav.currentDestination?.let {
                        if (it.id == R.id.startRideFragment) {
                            nav.popBackStack()
                        }
                    }
                }
            }
            FetchedResource.CONNECTION_NOT_SECURE -> {
                Toaster.show(this, getString(R.string.all_error_network_not_secure_retry))
                findNavController().let { nav ->
                    nav.currentDestination?.let {
                        if (it.id == R.id.startRideFragment) {
                            nav.popBackStack()
                        }
                    }
                }
            }
            else -> {
                // Any result not handled above is logged with its value, and the user sees the
                // server message or, failing that, the generic service error.
                analytics.logEvent(AnalyticsEvent.SERVICE_ERROR_ADD.plusContent(fetch))
                findNavController().let { nav ->
                    nav.currentDestination?.let {
                        if (it.id == R.id.startRideFragment) {
                            nav.navigate(
                                UnlockVehicleFragmentDirections.actionStartRideFragmentToThankYouFragment(
                                    errorMessage ?: getString(R.string.all_error_service)
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles the success path: it logs the added vehicle and shows the captured prompt on the
     * thank-you destination, under the same destination check.
     */
    private fun unlockedVehicle() {
        Log.d(TAG, "start riding")
        analytics.logEvent(AnalyticsEvent.ADDED_VEHICLE)
        findNavController().let { nav ->
            nav.currentDestination?.let {
                if (it.id == R.id.startRideFragment) {
                    nav.navigate(
                        UnlockVehicleFragmentDirections.actionStartRideFragmentToThankYouFragment(
                            getString(R.string.vehicle_captured_prompt)
                        )
                    )
                }
            }
        }
    }

    private fun onVehicle(event: Event<VehicleStatus>?) {}

    companion object {
        private val TAG = "ux-vehicle-unlock"
    }

}
