/*
 * Shows the screen that follows a verified login code. It asks the activity-scoped UserViewModel
 * to fetch the current user, then, when the result reaches its observer, either hands the driver
 * on to PermissionsActivity or switches one prompt and two buttons between the fetching, error,
 * sign-up and signed-up states. The view models are set in onActivityCreated and must exist before
 * fetchCurrentUser or either button handler runs. A successful fetch, a server error, or a second
 * unexpected result in a row all end in the same handoff, which finishes this activity.
 */
package nz.co.norronia.driver.android.login.fragments

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.google.android.material.button.MaterialButton

import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.analytics.Analytics
import nz.co.norronia.driver.android.analytics.AnalyticsEvent
import nz.co.norronia.driver.android.network.model.FetchedResource
import nz.co.norronia.driver.android.payment.UserViewModel
import nz.co.norronia.driver.android.permissions.PermissionsActivity
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.WebUrlOpener
import nz.co.norronia.driver.android.tool.push.FCMTokenViewModel

class CodeVerifiedFragment : Fragment() {

    private lateinit var userViewModel: UserViewModel
    private lateinit var fcmTokenViewModel: FCMTokenViewModel

    /**
     * Counts unexpected fetch results since the last handoff. It never goes above 1, because the
     * next unexpected result resets it to 0 and hands off. It lasts only as long as this fragment
     * instance.
     */
    private var errorCounter = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_code_verified, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity?.let {
            // The view models are scoped to the activity, so other fragments of that activity
            // share these same instances. The observer is bound to the view lifecycle, so it stops
            // delivering when this view is destroyed.
            userViewModel =
                ViewModelProvider(it).get(UserViewModel::class.java)
            userViewModel.fetchedResourceEvents.observe(viewLifecycleOwner, this::onFetchingUser)

            fcmTokenViewModel = ViewModelProvider(it).get(
                FCMTokenViewModel::class.java
            )

            // The first fetch starts only when an activity is present. The retry button below
            // calls the same method.
            fetchCurrentUser()
        }

        requireView().findViewById<MaterialButton>(R.id.retryButton)
            .setOnClickListener { fetchCurrentUser() }
        requireView().findViewById<MaterialButton>(R.id.registerButton)
            .setOnClickListener {
                // This opens the sign-up page and switches the prompt to the registered state with
                // retry shown.
                openDriverPage()
                showSignedUp()
            }
    }

    private fun fetchCurrentUser() {
        // This call only starts the request, and the outcome arrives later in onFetchingUser. Both
        // buttons stay hidden until then, so no second request and no sign-up can start before a
        // result picks the next state.
        userViewModel.fetchCurrentUser(requireContext())

        requireView().findViewById<TextView>(R.id.verifiedPrompt).text =
            getString(R.string.login_fetching_user)
        requireView().findViewById<MaterialButton>(R.id.retryButton).visibility =
            MaterialButton.GONE
        requireView().findViewById<MaterialButton>(R.id.registerButton).visibility =
            MaterialButton.GONE
    }

    private fun onFetchingUser(event: Event<FetchedResource>?) {
        // A null event, or one whose content comes back null, is ignored.
        val fetchingResult = event?.contentIfNotHandled ?: return
        when (fetchingResult) {
            FetchedResource.FETCHED_AND_STORED_RESOURCE -> {
                // Only a fully fetched and stored user sends the push token before the handoff. A
                // server error hands off without sending it.
                fcmTokenViewModel.sendFCMToken(requireContext(), true)
                navigateToPermissions()
            }
            FetchedResource.SERVER_ERROR -> navigateToPermissions()
            FetchedResource.USER_NOT_LOGGED_IN -> {
                Log.d(TAG, "User needs to sign up")
                showSignUp()
            }
            else -> {
                // Example: a first unexpected result finds the counter at 0, shows the error and
                // raises it to 1. The driver taps retry, a second unexpected result finds 1,
                // resets it to 0 and hands off anyway.
                if (errorCounter > 0) {
                    errorCounter = 0
                    navigateToPermissions()
                } else {
                    Log.d(TAG, "Showing an error, received $fetchingResult")
                    errorCounter++
                    showError()
                }
            }
        }
    }

    /**
     * Each of the three show methods sets the prompt text and shows exactly one of the two
     * buttons. This one and showError differ only in their text.
     */
    private fun showSignedUp() {
        requireView().findViewById<TextView>(R.id.verifiedPrompt).text =
            getString(R.string.login_driver_registered)
        requireView().findViewById<MaterialButton>(R.id.registerButton).visibility =
            MaterialButton.GONE
        requireView().findViewById<MaterialButton>(R.id.retryButton).visibility =
            MaterialButton.VISIBLE
    }

    private fun showError() {
        requireView().findViewById<TextView>(R.id.verifiedPrompt).text =
            getString(R.string.all_error_service_please_retry)
        requireView().findViewById<MaterialButton>(R.id.registerButton).visibility =
            MaterialButton.GONE
        requireView().findViewById<MaterialButton>(R.id.retryButton).visibility =
            MaterialButton.VISIBLE
    }

    private fun showSignUp() {
        requireView().findViewById<TextView>(R.id.verifiedPrompt).text =
            getString(R.string.login_driver_sign_up)
        requireView().findViewById<MaterialButton>(R.id.registerButton).visibility =
            MaterialButton.VISIBLE
        requireView().findViewById<MaterialButton>(R.id.retryButton).visibility =
            MaterialButton.GONE
    }

    private fun openDriverPage() {
        Log.d(TAG, "Opening Charger sign up")
        // Nothing is logged or opened while the fragment has no context. The analytics event is
        // recorded before the URL opens.
        context?.let {
            Analytics(it).logEvent(AnalyticsEvent.DRIVER_SIGN_UP)
            WebUrlOpener().openUrl(
                this,
                getString(R.string.login_flamingo_driver_url)
            )
        }
    }

    private fun navigateToPermissions() {
        Log.d(TAG, "Navigating to Permissions")
        // A result that arrives after the fragment is detached, or after navigation has left this
        // destination, starts nothing.
        if (isAdded) {
            val currentDestination = findNavController().currentDestination
            if (currentDestination != null && currentDestination.id == R.id.codeVerifiedFragment) {
                activity?.let {
                    val launchIntent = Intent(it, PermissionsActivity::class.java)
                    // PermissionsActivity starts with CLEAR_TOP and NEW_TASK. Finishing the host
                    // activity afterwards means Back does not return to this login screen.
                    launchIntent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(launchIntent)
                    it.finish()
                }
            }
        }
    }

    companion object {
        private const val TAG = "ux-login"
    }
}
