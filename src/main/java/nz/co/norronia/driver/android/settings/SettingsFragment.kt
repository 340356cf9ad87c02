/*
 * Shows the signed-in driver's profile, the app version and links, and offers a test push
 * notification, a local data reset and logout. onActivityCreated takes its view models from the
 * host activity's ViewModelProvider, so any other fragment of that activity that asks the same way
 * gets the same instances. It observes their LiveData with the view lifecycle and binds the
 * buttons. The test notification runs as a loop: the button asks NotificationTestViewModel to
 * send, and results arrive in onSendingTestNotification. A missing push token makes
 * FCMTokenViewModel send the token, and when onFCMTokenSent sees it stored, the test is sent
 * again. Reset and logout both clear the stored camera position, the whole default Realm,
 * bounties, nests and saved pictures; logout also signs out of Firebase and moves to
 * LoginActivity.
 */
package nz.co.norronia.driver.android.settings

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.realm.Realm

import nz.co.norronia.driver.android.BuildConfig
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.analytics.Analytics
import nz.co.norronia.driver.android.analytics.AnalyticsEvent
import nz.co.norronia.driver.android.context.AppUpdater
import nz.co.norronia.driver.android.login.LoginActivity
import nz.co.norronia.driver.android.login.model.FlamingoDriver
import nz.co.norronia.driver.android.map.BountiesViewModel
import nz.co.norronia.driver.android.map.MapFragment
import nz.co.norronia.driver.android.nest.viewmodel.NestsViewModel
import nz.co.norronia.driver.android.network.model.FetchedResource
import nz.co.norronia.driver.android.network.model.NetworkState
import nz.co.norronia.driver.android.payment.UserViewModel
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.PicturesRemover
import nz.co.norronia.driver.android.tool.SharedPrefManager
import nz.co.norronia.driver.android.tool.Snacker
import nz.co.norronia.driver.android.tool.WebUrlOpener
import nz.co.norronia.driver.android.tool.push.FCMTokenViewModel
import nz.co.norronia.driver.android.tool.push.NotificationTestViewModel

/**
 * Implements OnResetDataClickListener so that onResetDataClick can be invoked as the reset
 * dialog's listener.
 */
class SettingsFragment : Fragment(), ResetDataDialogFragment.OnResetDataClickListener {

    /**
     * Assigned in onActivityCreated only when context is non-null; click listeners and callbacks
     * that log events would throw UninitializedPropertyAccessException if they ran before that.
     */
    private lateinit var analytics: Analytics

    /**
     * All view models are assigned inside the activity?.let block of onActivityCreated and live in
     * the activity's store, so their state outlives this fragment's view.
     */
    private lateinit var userViewModel: UserViewModel
    private lateinit var fcmTokenViewModel: FCMTokenViewModel
    private lateinit var notificationTestViewModel: NotificationTestViewModel
    private lateinit var bountiesViewModel: BountiesViewModel
    private lateinit var nestsViewModel: NestsViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    /**
     * Runs after onCreateView, so requireView() returns the inflated layout here; observers are
     * tied to viewLifecycleOwner and are removed when the view is destroyed.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        context?.let {
            analytics = Analytics(it)
        }

        activity?.let {
            userViewModel = ViewModelProvider(it).get(UserViewModel::class.java)
            userViewModel.currentUser.observe(viewLifecycleOwner, this::onUserFound)
            userViewModel.fetchedResourceEvents.observe(viewLifecycleOwner, this::onFetchingUser)
            // Starts loading the user; the profile and any fetch problem come back through the two
            // observers registered just above.
            userViewModel.loadCurrentUser(requireContext())

            bountiesViewModel = ViewModelProvider(it).get(BountiesViewModel::class.java)
            nestsViewModel = ViewModelProvider(it).get(NestsViewModel::class.java)

            notificationTestViewModel =
                ViewModelProvider(it).get(NotificationTestViewModel::class.java)
            notificationTestViewModel.fetchedResourceEvents.observe(
                viewLifecycleOwner,
                this::onSendingTestNotification
            )

            notificationTestViewModel.networkState.observe(
                viewLifecycleOwner,
                this::onNotificationTestNetworkState
            )

            fcmTokenViewModel = ViewModelProvider(it).get(FCMTokenViewModel::class.java)
            fcmTokenViewModel.fetchedResourceEvents.observe(viewLifecycleOwner, this::onFCMTokenSent)

            val appUpdater = AppUpdater()
            // When this callback fires it reports updateVersion, swaps the version text for the
            // update wording and makes the text open the Play Store listing. The plain version
            // text is set later in this method, after the callback is registered, so the update
            // text only remains if the callback fires after that point.
            appUpdater.isUpdateAvailable(it) { updateVersion ->
                Log.d("ux-settings", "version ${BuildConfig.VERSION_NAME}, update available to $updateVersion")
                requireView().findViewById<TextView>(R.id.appVersion)?.text =
                    getString(R.string.settings_app_version_with_update, BuildConfig.VERSION_NAME)
                requireView().findViewById<TextView>(R.id.appVersion)?.setOnClickListener {
                    analytics.logEvent(AnalyticsEvent.UPDATE_FROM_APP)
                    WebUrlOpener().openAppOnPlayStore(this)
                }
            }
        }

        requireView().findViewById<TextView>(R.id.termsOfService).setOnClickListener {
            openTermsOfService()
        }

        requireView().findViewById<TextView>(R.id.privacyPolicy).setOnClickListener {
            openPrivacyPolicy()
        }

        // Starts the test-notification loop; progress and offline states come through
        // onNotificationTestNetworkState, the final result through onSendingTestNotification.
        requireView().findViewById<TextView>(R.id.testNotification).setOnClickListener {
            notificationTestViewModel.sendTestNotification(requireContext())
            analytics.logEvent(AnalyticsEvent.NOTIFICATION_TEST_REQUEST)
        }

        requireView().findViewById<TextView>(R.id.resetDataButton).setOnClickListener {
            showResetDataDialog()
        }

        requireView().findViewById<TextView>(R.id.creditsButton).setOnClickListener {
            navigateToCredits()
        }

        requireView().findViewById<TextView>(R.id.monitoringButton).setOnClickListener {
            navigateToMonitoring()
        }

        requireView().findViewById<TextView>(R.id.logoutButton).setOnClickListener {
            showConfirmLogoutDialog()
        }

        requireView().findViewById<TextView>(R.id.appVersion).text =
            getString(R.string.settings_app_version, BuildConfig.VERSION_NAME)
    }

    /**
     * Only FETCHING_RESOURCE and OFFLINE produce a snackbar; null and every other state are
     * ignored, and final results are handled in onSendingTestNotification.
     */
    private fun onNotificationTestNetworkState(networkState: NetworkState?) {
        networkState?.let {
            when (it) {
                NetworkState.FETCHING_RESOURCE -> {
                    Snacker.show(this, R.string.notification_sending)
                }
                NetworkState.OFFLINE -> {
                    Snacker.show(this, R.string.all_error_network_retry)
                }
                else -> {
                    /* no op */
                }
            }
        }
    }

    /**
     * Receives the outcome of sending the push token. A stored result retries the test
     * notification, which closes the loop opened by the no_push_token branch of
     * onSendingTestNotification. Any other non-null result shows a retry message, and null content
     * does nothing.
     */
    private fun onFCMTokenSent(event: Event<FetchedResource>?) {
        val resource = event?.contentIfNotHandled

        if (FetchedResource.FETCHED_AND_STORED_RESOURCE == resource) {
            notificationTestViewModel.sendTestNotification(requireContext())
        } else if (null != resource) {
            Snacker.show(this, R.string.all_error_service_please_retry)
        }
    }

    /**
     * Example: a tap gets BAD_REQUEST with message no_push_token, so the token is sent.
     * onFCMTokenSent then sees FETCHED_AND_STORED_RESOURCE and sends the test again, and this time
     * the success branch shows the snackbar.
     */
    private fun onSendingTestNotification(event: Event<FetchedResource>?) {
        val resource = event?.contentIfNotHandled

        if (FetchedResource.FETCHED_AND_STORED_RESOURCE == resource) {
            // On success the snackbar stays for 5000 ms. Its action resends the push token with
            // true, which leads to another test through onFCMTokenSent once the token is stored.
            Snackbar.make(requireView(), R.string.notification_sent, 5000)
                .setAction(R.string.notification_not_received) {
                    context?.let { ctx ->
                        fcmTokenViewModel.sendFCMToken(ctx, true)
                    }
                    analytics.logEvent(AnalyticsEvent.NOTIFICATION_TEST_NOT_RECEIVED)
                }
                .show()
        } else if (FetchedResource.BAD_REQUEST == resource && "no_push_token" == resource.message) {
            // Haven't got a push notification token (yet), try to send it and try again
            fcmTokenViewModel.sendFCMToken(requireContext(), true)
        } else if (FetchedResource.NETWORK_ERROR == resource) {
            Snackbar.make(requireView(), R.string.all_error_network_retry, Snackbar.LENGTH_LONG)
                .setAction(R.string.all_retry_action) {
                    notificationTestViewModel.sendTestNotification(requireContext())
                }
                .show()
        } else if (null != resource) {
            // Any other failure shows the resource's message when present, falling back to the
            // generic network text, with the same retry action as the network-error branch.
            Snackbar.make(
                requireView(),
                resource.message ?: getString(R.string.all_error_network_retry),
                Snackbar.LENGTH_LONG
            )
                .setAction(R.string.all_retry_action) {
                    notificationTestViewModel.sendTestNotification(requireContext())
                }
                .show()
        }
    }

    /**
     * Records this class name under the Crashlytics key last_screen each time the screen resumes,
     * so crash reports carry the last screen shown.
     */
    override fun onResume() {
        super.onResume()
        FirebaseCrashlytics.getInstance().setCustomKey(
            "last_screen",
            javaClass.name
        )
    }

    /**
     * Only two results act here: API_INCORRECT_USAGE shows a service error and USER_NOT_LOGGED_IN
     * sends the driver to login. Other resources and null content are ignored.
     */
    private fun onFetchingUser(event: Event<FetchedResource>?) {
        val resource = event?.contentIfNotHandled

        if (null != resource) {
            if (FetchedResource.API_INCORRECT_USAGE == resource) {
                Log.d("ux-ride-history", "Incorrect content")
                Snackbar.make(
                    requireView(),
                    getString(R.string.all_error_service),
                    Snackbar.LENGTH_LONG
                ).show()
            } else if (FetchedResource.USER_NOT_LOGGED_IN == resource) {
                Log.d("ux-settings", "User is not logged in")
                startActivity(
                    Intent(
                        requireContext(),
                        LoginActivity::class.java
                    ).apply {
                        // finish() below removes the host activity, so the back button does not
                        // return to it without a signed-in user.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                    })
                requireActivity().finish()
            }
        }
    }

    /**
     * A null user leaves the current texts and avatar untouched. Glide shows the launch-screen
     * drawable both while loading and if avatarUrl fails, and crops the image to a circle.
     */
    private fun onUserFound(user: FlamingoDriver?) {
        user?.let {
            requireView().findViewById<TextView>(R.id.userName).text =
                getString(
                    R.string.settings_first_last_name,
                    it.firstName,
                    it.lastName
                )
            requireView().findViewById<TextView>(R.id.userEmailAddress).text = it.email
            requireView().findViewById<TextView>(R.id.userPhoneNumber).text = it.phone

            Glide.with(this)
                .load(it.avatarUrl)
                .placeholder(R.drawable.ic_flamingo_food_driver_launch_screen)
                .error(R.drawable.ic_flamingo_food_driver_launch_screen)
                .circleCrop()
                .into(requireView().findViewById<ImageView>(R.id.userAvatar))

            // The listener is set again on every user emission and replaces the previous one, so
            // the toast greets the latest user's first name.
            requireView().findViewById<TextView>(R.id.userName).setOnClickListener {
                Toast.makeText(requireContext(), "Hello ${user.firstName}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun openTermsOfService() {
        Log.d("ux-settings", "Opening Terms of Service")
        analytics.logEvent(AnalyticsEvent.TERMS_OF_SERVICE)
        WebUrlOpener().openUrl(
            this,
            getString(R.string.login_flamingo_terms_url)
        )
    }

    private fun openPrivacyPolicy() {
        Log.d("ux-settings", "Opening Privacy Policy")
        analytics.logEvent(AnalyticsEvent.PRIVACY_POLICY)
        WebUrlOpener().openUrl(
            this,
            getString(R.string.login_flamingo_privacy_url)
        )
    }

    /**
     * The destination check makes a second quick tap do nothing once navigation has left
     * settingsFragment; calling this action from another destination would make NavController
     * throw, because the action is not defined there.
     */
    private fun navigateToMonitoring() {
        findNavController().currentDestination?.let {
            if (it.id == R.id.settingsFragment) {
                findNavController().navigate(SettingsFragmentDirections.actionSettingsFragmentToMonitoringEventFragment())
            }
        }
    }

    /**
     * Same destination guard as navigateToMonitoring, used here for the credits screen.
     */
    private fun navigateToCredits() {
        findNavController().currentDestination?.let {
            if (it.id == R.id.settingsFragment) {
                findNavController().navigate(SettingsFragmentDirections.actionSettingsFragmentToCreditsFragment())
            }
        }
    }

    /**
     * The tag lookup stops repeated taps from stacking several confirmation dialogs. Only the
     * positive button reaches actuallyLogout; the negative one just logs.
     */
    private fun showConfirmLogoutDialog() {
        val tag = OkCancelDialogFragment::class.java.name
        if (null == fragmentManager?.findFragmentByTag(tag)) {
            fragmentManager?.let {
                OkCancelDialogFragment(
                    R.string.settings_log_out_action,
                    R.string.settings_log_out_message,
                    DialogInterface.OnClickListener { _, _ ->
                        Log.d("ux-settings", "Logging out")
                        actuallyLogout()
                    },
                    DialogInterface.OnClickListener { _, _ ->
                        Log.d("ux-settings", "Not logging out")
                    }
                ).show(it, tag)
            }
        }
    }

    /**
     * Shown in childFragmentManager under its class name as tag, so a second tap while the dialog
     * is open adds nothing.
     */
    private fun showResetDataDialog() {
        val tag = ResetDataDialogFragment::class.java.name
        if (null == childFragmentManager.findFragmentByTag(tag)) {
            ResetDataDialogFragment().show(childFragmentManager, tag)
        }
    }

    /**
     * Clears local state without signing out. Camera latitude and longitude go to zero, zoom goes
     * to MapFragment.DEFAULT_ZOOM_LEVEL and last_charger_check goes to zero. Every object in the
     * default Realm is then deleted. Unlike logout, it reloads the current user into the observers
     * and stays on this screen.
     */
    override fun onResetDataClick() {
        activity?.let {
            SharedPrefManager().update(it) { editor ->
                editor.putFloat("latest_camera_latitude", 0f)
                editor.putFloat("latest_camera_longitude", 0f)
                editor.putFloat(
                    "latest_camera_zoom",
                    MapFragment.DEFAULT_ZOOM_LEVEL
                )
                editor.putLong("last_charger_check", 0)
            }
        }

        // executeTransactionAsync runs deleteAll in the background, so the calls below may run
        // before the deletion has finished.
        Realm.getDefaultInstance().use {
            it.executeTransactionAsync {
                it.deleteAll()
            }
        }

        userViewModel.loadCurrentUser(requireContext())
        bountiesViewModel.resetBounties()
        nestsViewModel.resetNests()

        PicturesRemover().deleteAllPictures(requireContext())

        Toast.makeText(
            requireContext(),
            R.string.reset_data_confirmed, Toast.LENGTH_LONG
        )
            .show()
    }

    /**
     * Signs out of FirebaseAuth first, then clears the same camera keys, Realm data, bounties,
     * nests and pictures as onResetDataClick. It leaves last_charger_check as it is and does not
     * reload the user. Last, it opens LoginActivity and finishes the host activity, so the back
     * button does not return to the signed-out screens.
     */
    private fun actuallyLogout() {
        FirebaseAuth.getInstance().signOut()

        activity?.let {
            SharedPrefManager().update(it) { editor ->
                editor.putFloat("latest_camera_latitude", 0f)
                editor.putFloat("latest_camera_longitude", 0f)
                editor.putFloat(
                    "latest_camera_zoom",
                    MapFragment.DEFAULT_ZOOM_LEVEL
                )
            }
        }

        Realm.getDefaultInstance().use {
            it.executeTransactionAsync {
                it.deleteAll()
            }
        }

        bountiesViewModel.resetBounties()
        nestsViewModel.resetNests()

        PicturesRemover().deleteAllPictures(requireContext())

        startActivity(
            Intent(
                requireContext(),
                LoginActivity::class.java
            ).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
            })
        requireActivity().finish()
    }
}
