/*
 * Hosts the driver's main screen. It sends signed-out users to login and users without fine
 * location permission to the permissions screen, sets up the toolbar, drawer and navigation graph,
 * and routes a vehicle-code deep link to the start-ride screen. Shift status from two view models
 * and delivery status from DeliveryStateViewModel flow into onCurrentShiftStatus and
 * onDeliveryNotice, which start or stop location updates on LocationTrackingForegroundService. The
 * service is bound in onStart and unbound in onStop; until it connects, the latest shift status is
 * kept in lastShiftStatus so it can be replayed. onDestinationChanged restyles the toolbar, status
 * bar and drawer for each screen.
 */
package nz.co.norronia.driver.android.map

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavController.OnDestinationChangedListener
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.bumptech.glide.Glide
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.concurrent.ExecutionException
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.analytics.Analytics
import nz.co.norronia.driver.android.analytics.AnalyticsEvent
import nz.co.norronia.driver.android.delivery.DeliveryStateViewModel
import nz.co.norronia.driver.android.delivery.model.Delivery
import nz.co.norronia.driver.android.login.LoginActivity
import nz.co.norronia.driver.android.login.model.FlamingoDriver
import nz.co.norronia.driver.android.payment.UserViewModel
import nz.co.norronia.driver.android.permissions.PermissionsActivity
import nz.co.norronia.driver.android.shift.model.Shift
import nz.co.norronia.driver.android.shift.viewmodel.ShiftsViewModel
import nz.co.norronia.driver.android.tool.SharedPrefManager
import nz.co.norronia.driver.android.tracking.LocationRequests
import nz.co.norronia.driver.android.tracking.LocationTrackingForegroundService

/**
 * Also listens to its own NavController: setupNavigation registers this activity as the
 * destination-changed listener.
 */
class MapActivity : AppCompatActivity(), OnDestinationChangedListener {

    /**
     * Request codes, intent actions and argument keys shared between the lifecycle callbacks
     * below.
     */
    companion object {
        /**
         * Public so that code starting the update flow can use the same code; onActivityResult
         * compares against it to detect a failed or cancelled update.
         */
        const val APP_UPDATE_REQUEST_CODE = 105
        /**
         * Matched against the whole last path segment of a deep link. It accepts three digits, a
         * hyphen and three digits, or exactly six digits: "123-456" and "123456" pass, while
         * "12345" and "123-4567" do not.
         */
        private const val VEHICLE_CODE_PATTERN = "^\\d{3}-\\d{3}$|^\\d{6}$"
        /**
         * Intent action of the catch app shortcut; onCreate only logs it and takes no other
         * action.
         */
        private const val SHORTCUT_ACTION_CATCH = "nz.co.norronia.driver.android.catch"
        /**
         * Navigation argument key that the report and scan destinations read for their toolbar
         * title.
         */
        private const val ARG_TITLE = "argTitle"
        const val CRASHLYTICS_LAST_SCREEN = "last_screen"
        private const val TAG = "ux-map"
    }

    // View Models
    private lateinit var mapViewModel: MapViewModel
    /**
     * Supplies the driver shown in the drawer header; onStart asks it to reload the user each time
     * the activity becomes visible.
     */
    private lateinit var userViewModel: UserViewModel
    /**
     * Internal and lateinit, so onCreate and onResume each create it only if it is not yet set.
     * ViewModelProvider returns the same activity-scoped instance on every call, so the guard
     * never produces a second model.
     */
    internal lateinit var deliveryStateViewModel: DeliveryStateViewModel
    /**
     * A second source of shift status next to deliveryStateViewModel.currentShiftStatus. Both feed
     * onCurrentShiftStatus, so whichever emits last decides whether location updates run.
     */
    private lateinit var shiftsViewModel: ShiftsViewModel

    // Navigation
    private lateinit var navController: NavController
    /**
     * Gives the toolbar's up button drawer behaviour on top-level destinations; built in
     * setupNavigation after the graph is available.
     */
    private lateinit var appBarConfiguration: AppBarConfiguration

    // Analytics
    private lateinit var analytics: Analytics

    // Firebase auth
    private lateinit var auth: FirebaseAuth

    // Foreground service
    private var boundService: LocationTrackingForegroundService? = null
    /**
     * Latest status passed to onCurrentShiftStatus, with null meaning none yet. It lets
     * onServiceConnected reapply a status that arrived while boundService, the tracking service
     * reference, was still null.
     */
    private var lastShiftStatus: Shift.ShiftStatus? = null
    /**
     * boundService stays null until onServiceConnected fires after bindService in onStart. Shift
     * or delivery updates that arrive before then reach `boundService?.` and are applied again
     * once it connects.
     */
    private val serviceConnection = object : ServiceConnection {
        // The cast to LocalBinder works only for a binder returned by the service in the same
        // process; any other binder type would throw ClassCastException here.
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            val localBinder = service as LocationTrackingForegroundService.LocalBinder
            boundService = localBinder.service
            // The shift status is replayed before the delivery. If the shift is ONLINE and a
            // delivery is ENROUTE, both calls invoke startLocationUpdates with the same request
            // from locationRequest().
            onCurrentShiftStatus(lastShiftStatus)
            onDeliveryNotice(deliveryStateViewModel.currentDelivery.value)
        }
        override fun onServiceDisconnected(name: ComponentName) {
            // Android calls this only when the service connection is lost unexpectedly. From then
            // on, every boundService?. call in this class does nothing until the service connects
            // again.
            boundService = null
        }
    }

    // --- Activity lifecycle ---
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set the theme
        setTheme(R.style.AppTheme_NoActionBar)

        // The theme is set before super.onCreate and setContentView so that the inflated views use
        // the no-action-bar theme, which setupNavigation relies on to install its own Toolbar.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)

        // Analytics events
        analytics = Analytics(this)
        // Must run before checkGooglePlayServicesAvailability, which logs through this lateinit
        // field.
        analytics.logEvent(AnalyticsEvent.APP_OPEN)

        // Check that the user is logged in
        auth = FirebaseAuth.getInstance()
        // Login is checked before permissions, so a signed-out user without location permission
        // goes to login first. finish() only schedules the activity's end; the rest of onCreate
        // still runs in this call.
        when {
            // Not logged in
            auth.currentUser == null -> {
                navigateToLogin()
            }
            requiresLocationPermission() -> {
                navigateToPermissions()
            }
        }

        // Must come before deep-link handling, which navigates with navController.
        setupNavigation()
        checkGooglePlayServicesAvailability()
        setupNotifications()

        // Handle intent from a deep link or a shortcut
        Log.d(TAG,"received intent with action ${intent.action} and data ${intent.dataString}")
        when {
            // Both the action and the code format are checked. A missing path segment becomes ""
            // and fails the pattern, so for example a link ending in "/123-456" opens the
            // start-ride screen with "123-456", while a link ending in "/abc" stays on the map.
            Intent.ACTION_VIEW == intent?.action && (intent?.data?.lastPathSegment ?: "").matches(VEHICLE_CODE_PATTERN.toRegex()) -> {
                Log.d(TAG,"Opened app with deep link containing a valid QR code")
                intent?.data?.lastPathSegment?.let {
                    // The segment is read again because the when condition has no binding; by this
                    // point it is known to match the pattern.
                    navController.navigate(MapFragmentDirections.actionMapFragmentToStartRideFragment(it))
                }
            }
            SHORTCUT_ACTION_CATCH == intent?.action -> {
                Log.d(TAG,"Opened app with catch shortcut")
            }
        }

        // Listen to map changes (catching or releasing)
        mapViewModel = ViewModelProvider(this).get(MapViewModel::class.java)
        // onCatching has an empty body, so changes to the catching state currently cause no
        // activity-level work.
        mapViewModel.catching.observe(this, {catching -> onCatching(catching)})

        // Make sure we're showing the normal map
        mapViewModel.normalMap()

        // User
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        // Each emission refreshes the drawer header; null or invalid drivers leave it unchanged.
        userViewModel.currentUser.observe(this, { currentUser -> onUserFound(currentUser) })

        // Delivery Status
        if(!this::deliveryStateViewModel.isInitialized) {
            deliveryStateViewModel = ViewModelProvider(this).get(DeliveryStateViewModel::class.java)
        }
        // Any delivery update may start location tracking; see onDeliveryNotice for which statuses
        // count.
        deliveryStateViewModel.currentDelivery.observe(this) { delivery -> onDeliveryNotice(delivery) }

        // Shift
        deliveryStateViewModel.currentShiftStatus.observe(this) { shiftStatus -> onCurrentShiftStatus(shiftStatus) }
        shiftsViewModel = ViewModelProvider(this).get(ShiftsViewModel::class.java)
        // This observer and the one above both call onCurrentShiftStatus, so each source
        // overwrites lastShiftStatus when it emits.
        shiftsViewModel.currentShift.observe(this) { shiftStatus -> onCurrentShiftStatus(shiftStatus) }

        // Remember the last central map icon state
        SharedPrefManager().get(this) { sharedPrefs ->
            when(sharedPrefs.getBoolean("map_catching", true)) {
                // The catching state was stored under "map_catching"; a missing value defaults to
                // true, so a first launch shows the catching icon.
                true -> mapViewModel.catching()
                false -> mapViewModel.releasing()
            }
        }
    }

    /**
     * Registers the high-importance channel for order notifications. Notification channels exist
     * only on Android 8.0 (API 26) and later, so older versions skip this. Creating a channel
     * whose id already exists does not reset its importance, so calling this on every onCreate
     * only refreshes its name and description.
     */
    private fun setupNotifications() {
        // High importance channel for the order notifications
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notificationChannelName = getString(R.string.order_notification_channel_name)
            val notificationChannelId = getString(R.string.order_notification_channel_id)
            val notificationChannel = NotificationChannel(
                notificationChannelId, notificationChannelName, NotificationManager.IMPORTANCE_HIGH
            ).apply {
                // Public visibility shows the full notification content on the lock screen.
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                description = getString(R.string.order_notification_channel_description)
                setShowBadge(true)
                enableVibration(true)
                enableLights(true)
            }
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    /**
     * True when ACCESS_FINE_LOCATION is not granted, including when only coarse location was
     * granted.
     */
    private fun requiresLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
    }

    /**
     * Opens the login screen and closes this activity so that Back cannot return to the map.
     * CLEAR_TOP removes any activities above an existing LoginActivity in the task.
     */
    private fun navigateToLogin() {
        val intent = Intent(this, LoginActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(intent)
        finish()
    }

    /**
     * Same pattern as navigateToLogin, but it opens the location permission screen.
     */
    private fun navigateToPermissions() {
        val intent = Intent(this, PermissionsActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(intent)
        finish()
    }

    /**
     * Installs mapToolbar as the action bar and connects the toolbar, drawer and NavigationView
     * menu to the navigation graph hosted in mapNavFragment.
     */
    private fun setupNavigation() {
        // Setup navigation view
        val toolbar: Toolbar = findViewById(R.id.mapToolbar)
        setSupportActionBar(toolbar)
        // The built-in title is hidden because onDestinationChanged writes titles into the
        // separate toolbarTitle view.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        val drawerLayout: DrawerLayout = findViewById(R.id.drawerLayout)
        val toggle = ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open_description,
            R.string.navigation_drawer_close_description
        )

        // The toggle is attached as a drawer listener so that it can track the drawer's open and
        // closed state.
        drawerLayout.addDrawerListener(toggle)
        navController = findNavController(R.id.mapNavFragment)
        setupActionBarWithNavController(navController, drawerLayout)

        // Top-level destinations of the graph get a drawer icon instead of an up arrow. When
        // navigate-up cannot pop the back stack, the fallback returns false, so the activity is
        // not finished.
        appBarConfiguration = AppBarConfiguration.Builder(navController.graph)
                                .setOpenableLayout(drawerLayout)
                                .setFallbackOnNavigateUpListener{false}
                                .build()

        toolbar.setupWithNavController(navController, appBarConfiguration)
        findViewById<NavigationView>(R.id.mapNavView).setupWithNavController(navController)
        // Registered last so that the first destination callback sees a fully configured toolbar
        // and drawer.
        navController.addOnDestinationChangedListener(this)
    }

    // Called as soon as the {@link MapActivity} is visible to the user
    override fun onStart() {
        // onStart and onStop are paired: every bind here is matched by the unbindService call in
        // onStop.
        super.onStart()

        // User data
        userViewModel.loadCurrentUser(this)

        // Foreground service
        Intent(this, LocationTrackingForegroundService::class.java).also { intent ->
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * Runs on every return to the foreground, so connectSocket is called again after each pause.
     */
    override fun onResume() {
        super.onResume()

        // Connect to the socket for more details about the delivery
        if(!this::deliveryStateViewModel.isInitialized) {
            deliveryStateViewModel = ViewModelProvider(this).get(DeliveryStateViewModel::class.java)
        }
        deliveryStateViewModel.connectSocket(this)
    }

    /**
     * Unbinding happens before super.onStop, which matches the bind done after super.onStart.
     */
    override fun onStop() {
        // Unbind from the service
        unbindService(serviceConnection)
        super.onStop()
    }

    /**
     * When the drawer is open, Back only closes it. Navigation back or leaving the activity
     * happens only when the drawer is closed.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(Gravity.START)) {
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.START)
        } else {
            super.onBackPressed()
        }
    }

    // --- User and Profile pic ---
    private fun onUserFound(currentDriver: FlamingoDriver?) {
        // The user is logged to help debug why the drawer header may stay empty.
        Log.d("ux-map-user", "User is not null ${currentDriver != null} and valid: ${currentDriver != null && currentDriver.isValid()}")
        // Nothing in the header changes for a null or invalid driver, so it keeps whatever it
        // showed before.
        currentDriver?.let { driver ->
            if (driver.isValid()) {
                val mapNavView: NavigationView = findViewById(R.id.mapNavView)
                // Name
                mapNavView.getHeaderView(0).findViewById<TextView>(R.id.userFirstName).text = driver.firstName
                // Profile pic
                try {
                    // Glide loads the avatar asynchronously and crops it to a circle. The
                    // launch-screen drawable is shown while loading and also when the URL fails to
                    // load.
                    Glide
                        .with(this)
                        .load(driver.avatarUrl)
                        .placeholder(R.drawable.ic_flamingo_food_driver_launch_screen)
                        .error(R.drawable.ic_flamingo_food_driver_launch_screen)
                        .circleCrop()
                        .into(mapNavView.getHeaderView(0).findViewById<ImageView>(R.id.userAvatar))
                } catch (e: ExecutionException) {
                    // A caught exception is logged and recorded in Crashlytics rather than
                    // crashing, and the header keeps the name set above.
                    FirebaseCrashlytics.getInstance().log("Cannot load the user avatar due to an ExecutionException")
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
                // Open profile
                mapNavView.getHeaderView(0).setOnClickListener {
                    navController.navigate(R.id.settingsFragment)
                    if(findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(Gravity.START)) {
                        findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.START)
                    }
                }
            }
        }
    }

    // --- Check available services and handle corresponding exceptions ---
    private fun checkGooglePlayServicesAvailability() {
        // Checks once, at creation, whether Google Play services can be used.
        val googleApi = GoogleApiAvailability.getInstance()
        val availabilityCode = googleApi.isGooglePlayServicesAvailable(this)
        if (availabilityCode != ConnectionResult.SUCCESS) {
            // A problem the user can fix, such as an outdated Play services app, gets Google's own
            // dialog; 1001 is passed as that dialog's request code. Problems the user cannot fix
            // only show a snackbar and log an analytics event, and the activity keeps running.
            if(googleApi.isUserResolvableError(availabilityCode)) {
                googleApi.getErrorDialog(this, availabilityCode, 1001).show()
            }
            else {
                Snackbar.make(findViewById<DrawerLayout>(R.id.drawerLayout), R.string.all_error_google_play_issue, Snackbar.LENGTH_LONG).show()
                analytics.logEvent(AnalyticsEvent.MISSING_GOOGLE_PLAY_SERVICES)
            }
        }
    }

    // --- Toolbar titles ---
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        // Handle the visibility of the toolbar
        val toolbarLessFragments = arrayOf(R.id.startRideFragment, R.id.endRideFragment, R.id.thankYouFragment)
        when (destination.id) {
            // Hide the toolbar
            in toolbarLessFragments -> { findViewById<Toolbar>(R.id.mapToolbar).visibility = View.GONE}
            // Show the toolbar
            else -> { findViewById<Toolbar>(R.id.mapToolbar).visibility = View.VISIBLE}
        }

        // Toolbar background color
        when (destination.id) {
            // Make the toolbar transparent
            in toolbarLessFragments -> {
                // The transparent background and dark status bar are applied together with the
                // hidden toolbar above, so returning to a normal screen must also reset both
                // colours, as the else branch does.
                findViewById<Toolbar>(R.id.mapToolbar).setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent))
                window?.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
            }
            // Default color
            else -> {
                findViewById<Toolbar>(R.id.mapToolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
                window?.statusBarColor = ContextCompat.getColor(this, R.color.statusBarColor)
            }
        }

        // Hide the menu
        when (destination.id) {
            // Disable the nav menu
            in toolbarLessFragments -> {
                // Locking the drawer closed also blocks opening it with an edge swipe on these
                // full-screen steps.
                findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }
            // Enable the nav menu
            else -> {
                findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            }
        }

        // Toolbar titles
        when (destination.id) {
            // Titles go in the toolbarTitle view while the toolbar's own title is set to "",
            // overriding the label that setupWithNavController would show. A destination missing
            // from this list keeps the text and visibility left by the previous screen.
            R.id.allShiftsFragment -> {
                findViewById<TextView>(R.id.toolbarTitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.shift_schedule_title)
                findViewById<Toolbar>(R.id.mapToolbar).title = ""
            }
            R.id.bonusDetailsFragment -> {
                findViewById<TextView>(R.id.toolbarTitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.bonus_title)
                findViewById<Toolbar>(R.id.mapToolbar).title = ""
            }
            R.id.bountyFragment  -> {
                findViewById<TextView>(R.id.toolbarTitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.bounty_current)
                findViewById<Toolbar>(R.id.mapToolbar).title = ""
            }
            R.id.bountyHistoryFragment -> {
                findViewById<TextView>(R.id.toolbarTitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.bounty_history_title)
                findViewById<Toolbar>(R.id.mapToolbar).title = ""
            }
            R.id.capturedVehiclesFragment -> {
                findViewById<TextView>(R.id.toolbarTitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.action_captured_vehicles)
                findViewById<Toolbar>(R.id.mapToolbar).title = ""
            }
            R.id.chargerChecklistFragment -> {
                findViewById<TextView>(R.id.toolbarTitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.charger_check_title)
                findViewById<Toolbar>(R.id.mapToolbar).title = ""
            }
            R.id.checklistFragment -> {
                findViewById<TextView>(R.id.toolbarTitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.release_check_title)
                findViewById<Toolbar>(R.id.mapToolbar).title = ""
            }
            R.id.confirmRemoveVehicleFragment  -> {
                findViewById<TextView>(R.id.toolbarTitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.vehicle_remove_title)
                findViewById<Toolbar>(R.id.mapToolbar).title = ""
            }
            R.id.creditsFragment  -> {
                findViewById<TextView>(R.id.toolbarTitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.credits_title)
                findViewById<Toolbar>(R.id.mapToolbar).title = ""
            }
            R.id.deliveryDetailsFragment -> {
                findViewById<TextView>(R.id.toolbarTitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.delivery_title)
                findViewById<Toolbar>(R.id.mapToolbar).title = ""
            }
            R.id.earningsFragment  -> {
                findViewById<TextView>(R.id.toolbarTitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.earnings_title)
                findViewById<Toolbar>(R.id.mapToolbar).title = ""
            }
            R.id.endRideWithPictureFragment  -> {
                findViewById<TextView>(R.id.toolbarTitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.release_take_picture_title)
                findViewById<Toolbar>(R.id.mapToolbar).title = ""
            }
            R.id.forcedAppUpdateFragment  -> {
                // The update screen hides the title view and sets no text.
                findViewById<TextView>(R.id.toolbarTitle).visibility = View.GONE
                findViewById<Toolbar>(R.id.mapToolbar).title = ""
            }
            R.id.mapFragment  -> {
                findViewById<TextView>(R.id.toolbarTitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.dashboard_title)
                findViewById<Toolbar>(R.id.mapToolbar).title = ""
            }
            R.id.monitoringEventFragment  -> {
                findViewById<TextView>(R.id.toolbarTitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.monitoring_title)
                findViewById<Toolbar>(R.id.mapToolbar).title = ""
            }
            R.id.nestFragment  -> {
                findViewById<TextView>(R.id.toolbarTitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.nest_current)
                findViewById<Toolbar>(R.id.mapToolbar).title = ""
            }
            R.id.nestMapFragment  -> {
                findViewById<TextView>(R.id.toolbarTitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.nest_far_title)
                findViewById<Toolbar>(R.id.mapToolbar).title = ""
            }
            R.id.reportReasonFragment  -> {
                findViewById<TextView>(R.id.toolbarTitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.cancel_reservation)
                findViewById<Toolbar>(R.id.mapToolbar).title = ""
            }
            R.id.reportVehicleFragment  -> {
                findViewById<TextView>(R.id.toolbarTitle).visibility = View.VISIBLE
                // The title comes from the argTitle navigation argument. If it is missing, the
                // TextView receives null and shows empty text.
                findViewById<TextView>(R.id.toolbarTitle).text = arguments?.getString(ARG_TITLE)
                findViewById<Toolbar>(R.id.mapToolbar).title = ""
            }
            R.id.reservedNestsFragment  -> {
                findViewById<TextView>(R.id.toolbarTitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.action_reserved_nests)
                findViewById<Toolbar>(R.id.mapToolbar).title = ""
            }
            R.id.reservedVehiclesFragment  -> {
                findViewById<TextView>(R.id.toolbarTitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.action_reserved_vehicles)
                findViewById<Toolbar>(R.id.mapToolbar).title = ""
            }
            R.id.scanVehicleFragment  -> {
                findViewById<TextView>(R.id.toolbarTitle).visibility = View.VISIBLE
                // Uses the same argTitle rule as reportVehicleFragment.
                findViewById<TextView>(R.id.toolbarTitle).text = arguments?.getString(ARG_TITLE)
                findViewById<Toolbar>(R.id.mapToolbar).title = ""
            }
            R.id.settingsFragment  -> {
                findViewById<TextView>(R.id.toolbarTitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.account_title)
                findViewById<Toolbar>(R.id.mapToolbar).title = ""
            }
            R.id.supportContentFragment  -> {
                findViewById<TextView>(R.id.toolbarTitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.support_title)
                findViewById<Toolbar>(R.id.mapToolbar).title = ""
            }
            R.id.vehicleManagementFragment -> {
                findViewById<TextView>(R.id.toolbarTitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.vehicle_title)
                findViewById<Toolbar>(R.id.mapToolbar).title = ""
            }
            R.id.vehiclesToReleaseFragment  -> {
                findViewById<TextView>(R.id.toolbarTitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.release_vehicles_title)
                findViewById<Toolbar>(R.id.mapToolbar).title = ""
            }
        }
    }

    // Shows an error snackbar when the app update did not complete
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a non-OK result for the update request code shows the snackbar; a successful update
        // result and all other request codes go to super.
        if (APP_UPDATE_REQUEST_CODE == requestCode && RESULT_OK != resultCode) {
            Snackbar.make(findViewById<DrawerLayout>(R.id.drawerLayout), getString(R.string.map_error_app_update), Snackbar.LENGTH_LONG).show()
        }
        else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    // --- Permission request handling ---
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // 16 is the camera permission request code
        if (16 == requestCode && grantResults.isNotEmpty() && PackageManager.PERMISSION_DENIED == grantResults[0]) {
            analytics.logEvent(AnalyticsEvent.CAMERA_PERMISSION_DENIED)
            Snackbar.make(findViewById<DrawerLayout>(R.id.drawerLayout), getString(R.string.release_error_camera_permission_end_ride),
                Snackbar.LENGTH_LONG).show()
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    // --- Start location tracking for an active delivery ---
    private fun onDeliveryNotice(delivery: Delivery?) {
        // Starts tracking for the ENROUTE, DELIVERING and DELIVERED statuses. Any other status, or
        // a null delivery, leaves tracking as it is and does not stop it.
        if (null != delivery && delivery.hasDeliveryStatus(
                Delivery.DeliveryStatus.ENROUTE, Delivery.DeliveryStatus.DELIVERING, Delivery.DeliveryStatus.DELIVERED)) {
            // Does nothing while the service is unbound; onServiceConnected calls this method
            // again with the current delivery.
            boundService?.startLocationUpdates(locationRequest())
        }
    }

    /**
     * Starts or stops the location updates of the bound tracking service based on the shift status.
     */
    private fun onCurrentShiftStatus(shiftStatus: Shift.ShiftStatus?) {
        Log.d("ux-map","Received shift in activity with status ${shiftStatus}")
        // Recorded before the service check so that onServiceConnected can replay it even when
        // this call did nothing.
        lastShiftStatus = shiftStatus
        when(shiftStatus) {
            Shift.ShiftStatus.OFFLINE -> {
                // OFFLINE and OFFSHIFT both stop updates and pass their own status to the service.
                boundService?.stopLocationUpdates(Shift.ShiftStatus.OFFLINE)
            }
            Shift.ShiftStatus.OFFSHIFT -> {
                boundService?.stopLocationUpdates(Shift.ShiftStatus.OFFSHIFT)
            }
            Shift.ShiftStatus.ONLINE -> {
                // ONLINE starts updates with the interval returned by locationRequest(). For a
                // null status or any other value, the service is left untouched.
                boundService?.startLocationUpdates(locationRequest())
            }
            else -> {
                // Do nothing for other states
            }
        }
    }

    /**
     * Chooses the location request profile: DELIVERING_LOCATION_REQUEST while
     * DeliveryStateViewModel reports an active delivery, and ONLINE_LOCATION_REQUEST otherwise. It
     * is evaluated at each start, so the profile follows the delivery state at the moment updates
     * start.
     */
    private fun locationRequest(): LocationRequests {
        return if(deliveryStateViewModel.isCurrentlyDelivering()) {
            LocationRequests.DELIVERING_LOCATION_REQUEST
        }
        else {
            LocationRequests.ONLINE_LOCATION_REQUEST
        }
    }

    private fun onCatching(catchingVehicles: Boolean?) {}
}
