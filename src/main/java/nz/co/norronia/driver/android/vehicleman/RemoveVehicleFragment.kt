/*
 * Runs a vehicle removal, or listens to a nest release, and turns its outcome into UI. In
 * onActivityCreated it picks which view model to observe, subscribes to its fetched resource and
 * network state, and installs a back-press callback. It starts a request only on the removal path.
 * Until a result arrives, a progress bar is shown and the OK button is hidden. Each outcome then
 * does one of three things: it shows a message and reveals OK, which pops back to the map; it
 * shows a snackbar and pops one screen; or it restarts the app at login.
 */
package nz.co.norronia.driver.android.vehicleman

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import nz.co.norronia.driver.android.DoubleTapToGoBack
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.analytics.Analytics
import nz.co.norronia.driver.android.analytics.AnalyticsEvent
import nz.co.norronia.driver.android.analytics.plusContent
import nz.co.norronia.driver.android.login.LoginActivity
import nz.co.norronia.driver.android.nest.viewmodel.NestReleaseViewModel
import nz.co.norronia.driver.android.network.model.FetchedResource
import nz.co.norronia.driver.android.network.model.NetworkState
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.NetworkViewModel
import nz.co.norronia.driver.android.tool.Vibrator
import nz.co.norronia.driver.android.vehicleman.model.vehicleErrorForCode
import nz.co.norronia.driver.android.vehicleman.viewmodel.RemoveVehicleViewModel

class RemoveVehicleFragment : Fragment() {

  /**
   * Assigned only inside the activity block of onActivityCreated, and reading it before that
   * throws.
   */
  private lateinit var removeVehicleViewModel: RemoveVehicleViewModel

  /**
   * Assigned only when a context exists, and it is read by the success and error branches of
   * onReleaseFetched.
   */
  private lateinit var analytics: Analytics

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_end_ride, container, false)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    context?.let {
      analytics = Analytics(requireContext())
    }

    activity?.let {
      // Scoped to the activity, so this fragment shares the instance with any other fragment in
      // the same activity that asks for it.
      removeVehicleViewModel = ViewModelProvider(
          it).get(RemoveVehicleViewModel::class.java)
      // After the end-of-ride picture this screen shows the nest release's result; otherwise it
      // returns the driver's scooter.
      val result: NetworkViewModel<*> =
          if (findNavController().previousBackStackEntry?.destination?.id == R.id.endRideWithPictureFragment)
            ViewModelProvider(it).get(NestReleaseViewModel::class.java) else removeVehicleViewModel
      // Observing with viewLifecycleOwner removes the observers when the view is destroyed, so a
      // recreated view does not receive duplicate callbacks.
      result.fetchedResource.observe(viewLifecycleOwner, Observer {
        onReleaseFetched(it)
      })
      result.networkState.observe(viewLifecycleOwner, Observer {
        onNetworkState(it)
      })

      // This is an identity check, so the removal request is sent only when this fragment observes
      // RemoveVehicleViewModel.
      if (result === removeVehicleViewModel) removeVehicleViewModel.removeVehicle(it)

      // Tied to the view lifecycle, so the callback is removed together with the view.
      it.onBackPressedDispatcher.addCallback(
          viewLifecycleOwner, DoubleTapToGoBack(this))
    }

    // This is the waiting state, which displayMessageAndLeave later swaps by hiding the spinner
    // and showing OK.
    requireView().findViewById<ProgressBar>(R.id.releaseProgress)
        .visibility = View.VISIBLE
    requireView().findViewById<MaterialButton>(R.id.okButton)
        .visibility = View.GONE
    requireView().findViewById<MaterialButton>(R.id.okButton).setOnClickListener {
      navigateBackToMap()
    }
  }

  override fun onResume() {
    super.onResume()
    FirebaseCrashlytics.getInstance().setCustomKey(
        "last_screen", javaClass.name)
  }

  private fun onNetworkState(networkState: NetworkState) {
    // Only OFFLINE is handled, and every other network state is ignored here.
    if (NetworkState.OFFLINE == networkState) {
      Snackbar.make(requireView(), R.string.all_error_internet_access,
          Snackbar.LENGTH_LONG).show()
      // Pops one entry to return to the previous screen.
      findNavController().popBackStack()
    }
  }

  private fun onReleaseFetched(fetchedResourceEvent: Event<FetchedResource>?) {
    // A null event, or null content, makes every branch below do nothing.
    val fetchedResource = fetchedResourceEvent?.contentIfNotHandled
    // When the message maps through vehicleErrorForCode, its localized text is used, and otherwise
    // the raw message is used. A null message leaves this null, so each branch falls back to its
    // own string resource.
    val localizedMessage = fetchedResource?.let {
      it.message?.let { code -> code.vehicleErrorForCode() }?.message(requireContext()) ?: it.message
    }
    when (fetchedResource) {
      FetchedResource.FETCHED_AND_STORED_RESOURCE -> {
        Log.d(TAG, "Released scooters")
        analytics.logEvent(AnalyticsEvent.REMOVED_VEHICLE)
        // A message from the server, if present, replaces the default "removed" text.
        displayMessageAndLeave(localizedMessage ?: getString(R.string.vehicle_removed)) {
          navigateBackToMap()
        }
      }
      FetchedResource.USER_NOT_LOGGED_IN -> {
        Log.d(TAG, "User is not logged in")
        navigateToLogin()
      }
      FetchedResource.RESOURCE_NOT_FOUND -> {
        Log.d(TAG, "Trying to release nest but it was not found")
        // For example, with a null message the prompt is just the vehicle_error_return text,
        // because the elvis operator appends an empty string.
        displayMessageAndLeave(getString(R.string.vehicle_error_return) + (localizedMessage ?: "")) {
          navigateBackToMap()
        }
      }
      // Unlike the branches that go back to the map, this one pops only one screen back.
      FetchedResource.BAD_REQUEST -> {
        // fetchedResource is smart-cast to non-null inside this branch, so httpCode is read
        // directly.
        Log.d(TAG, "Unexpected, back to picture taking, code is " + fetchedResource.httpCode +
            " and message " + localizedMessage)
        Snackbar.make(requireView(),
            localizedMessage ?: getString(R.string.vehicle_error_return), Snackbar.LENGTH_LONG).show()
        analytics.logEvent(
            AnalyticsEvent.SERVICE_ERROR_REMOVE
                .plusContent(fetchedResource))
        findNavController().popBackStack()
      }
      FetchedResource.NETWORK_ERROR -> {
        // This branch and the next show the message only as a snackbar and pop one screen, without
        // revealing the OK button.
        Snackbar.make(requireView(),
            localizedMessage ?: getString(R.string.all_error_network_retry), Snackbar.LENGTH_LONG).show()
        findNavController().popBackStack()
      }
      FetchedResource.CONNECTION_NOT_SECURE -> {
        Snackbar.make(requireView(),
            localizedMessage ?: getString(R.string.all_error_network_not_secure_retry), Snackbar.LENGTH_LONG).show()
        findNavController().popBackStack()
      }
      // This catches every remaining value; null is skipped by the let.
      else -> {
        fetchedResource?.let {
          // Logs the enum name and HTTP code so that unlisted outcomes can be told apart.
          Log.d(TAG, "Unexpected, back to map, received ${fetchedResource.name} with " +
              "code ${fetchedResource.httpCode} and message $localizedMessage")
          analytics.logEvent(
              AnalyticsEvent.SERVICE_ERROR_REMOVE
                  .plusContent(fetchedResource))
          displayMessageAndLeave(localizedMessage ?: getString(R.string.all_error_service)) {
            navigateBackToMap()
          }
        }
      }
    }
  }

  private fun navigateBackToMap() {
    // Pops every entry above mapFragment while keeping the map itself, because inclusive is false.
    findNavController().popBackStack(R.id.mapFragment, false)
  }

  private fun navigateToLogin() {
    val loginIntent = Intent(requireContext(), LoginActivity::class.java)
    // Together these flags make the login screen the only activity in a fresh task, and finish
    // then closes the current activity.
    loginIntent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TASK
        or Intent.FLAG_ACTIVITY_NEW_TASK)
    // Starting login from here is used only for USER_NOT_LOGGED_IN.
    startActivity(loginIntent)
    requireActivity().finish()
  }

  /**
   * Puts the message into the prompt, vibrates through Vibrator with the value 120, and swaps the
   * spinner for the OK button, whose listener pops back to the map.
   */
  private fun displayMessageAndLeave(message: String, nextMove: () -> Unit) {
    requireView().findViewById<TextView>(R.id.releasingPrompt)
        .text = message
    Vibrator().vibrate(context, 120)
    requireView().findViewById<ProgressBar>(R.id.releaseProgress)
        .visibility = View.GONE
    requireView().findViewById<MaterialButton>(R.id.okButton)
        .visibility = View.VISIBLE
  }

  companion object {
    /**
     * Tag shared by every Log.d call in this class.
     */
    private const val TAG = "ux-vehicle-remove"
  }
}
