/*
 * Shows a map for a signed-in driver and switches a stack of bottom sheets to match the shift and
 * delivery state held in activity-scoped view models. onCreateView embeds a map child fragment.
 * onActivityCreated registers LiveData observers and requests the map asynchronously, and
 * onMapReady then places the camera, installs the vehicle cluster manager and wires the map
 * listeners. Shift and delivery observers show one sheet, hide the rest and draw delivery markers
 * and route polylines. The camera position is saved to shared preferences on pause and read back
 * on resume, each idle camera refetches available vehicles, and observers set flags that the
 * options menu reads when it is invalidated.
 */
package nz.co.norronia.driver.android.map

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.model.DirectionsResult
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.analytics.Analytics
import nz.co.norronia.driver.android.analytics.AnalyticsEvent
import nz.co.norronia.driver.android.context.AppUpdater
import nz.co.norronia.driver.android.delivery.DeliveryStateViewModel
import nz.co.norronia.driver.android.delivery.model.Delivery
import nz.co.norronia.driver.android.delivery.model.Restaurant
import nz.co.norronia.driver.android.directions.DirectionsViewModel
import nz.co.norronia.driver.android.gbfs.AvailableVehiclesViewModel
import nz.co.norronia.driver.android.gbfs.model.VehiclesStatus
import nz.co.norronia.driver.android.map.model.ClusteredVehicle
import nz.co.norronia.driver.android.network.model.ErrorCode
import nz.co.norronia.driver.android.network.model.NetworkState
import nz.co.norronia.driver.android.payment.UserViewModel
import nz.co.norronia.driver.android.region.model.Region
import nz.co.norronia.driver.android.shift.ArrivedDeliveryBottomSheet
import nz.co.norronia.driver.android.shift.DeliveredDeliveryBottomSheet
import nz.co.norronia.driver.android.shift.DeliveryOfferBottomSheet
import nz.co.norronia.driver.android.shift.EnRouteDeliveryBottomSheet
import nz.co.norronia.driver.android.shift.OffShiftBottomSheet
import nz.co.norronia.driver.android.shift.OfflineBottomSheet
import nz.co.norronia.driver.android.shift.WaitingForDeliveryBottomSheet
import nz.co.norronia.driver.android.shift.model.Shift
import nz.co.norronia.driver.android.shift.viewmodel.ShiftsViewModel
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.PolylineTools
import nz.co.norronia.driver.android.tool.RefreshMenu
import nz.co.norronia.driver.android.tool.ReleaseNotes
import nz.co.norronia.driver.android.tool.SharedPrefManager
import nz.co.norronia.driver.android.tool.Snacker
import nz.co.norronia.driver.android.tool.Toaster
import nz.co.norronia.driver.android.tool.Vibrator
import nz.co.norronia.driver.android.tool.WebUrlOpener
import nz.co.norronia.driver.android.tool.push.FCMTokenViewModel
import nz.co.norronia.driver.android.tool.socket.SocketStatus
import nz.co.norronia.driver.android.tool.socket.SocketStatusBottomSheet
import nz.co.norronia.driver.android.tracking.LocationFinder
import nz.co.norronia.driver.android.tracking.OnLocationFoundListener
import nz.co.norronia.driver.android.vehicleman.model.VehicleStatus
import nz.co.norronia.driver.android.vehicleman.viewmodel.LockUnlockVehicleViewModel
import nz.co.norronia.driver.android.vehicleman.viewmodel.VehicleStatusViewModel

class MapFragment : Fragment(), OnMapReadyCallback, GoogleMap.OnCameraIdleListener,
    ClusterManager.OnClusterClickListener<ClusteredVehicle> {

    /**
     * Created once in onCreateView and kept in the field, so a recreated view re-attaches the same
     * map fragment instead of building a new one.
     */
    internal lateinit var mapDisplay: SupportMapFragment
    /**
     * Assigned only in onMapReady. Observers can fire before the map is ready, so every method
     * that touches it checks isInitialized first and otherwise does nothing.
     */
    internal lateinit var googleMap: GoogleMap
    private lateinit var mapViewModel: MapViewModel
    private lateinit var mapFragmentNavigation: MapFragmentNavigation
    internal lateinit var analytics: Analytics
    private lateinit var userViewModel: UserViewModel
    internal lateinit var deliveryStateViewModel: DeliveryStateViewModel
    private lateinit var shiftsViewModel: ShiftsViewModel
    private lateinit var vehicleStatusViewModel: VehicleStatusViewModel
    private lateinit var lockUnlockVehicleViewModel: LockUnlockVehicleViewModel
    internal lateinit var availableVehiclesViewModel: AvailableVehiclesViewModel
    private lateinit var fcmTokenViewModel: FCMTokenViewModel
    internal lateinit var directionsViewModel: DirectionsViewModel
    /**
     * Starts at 100 and is replaced in initializeMap by 42 dp converted to pixels; onMapReady
     * applies it as the map's top padding.
     */
    private var topPadding: Int = 100
    /**
     * Last known camera target. It is updated when the camera goes idle and after locating the
     * driver, written to preferences in onPause and read back in onResume. A value of exactly 0.0
     * in either coordinate makes onMapReady treat it as no saved position.
     */
    private var currentCameraLocation: LatLng? = null
    internal var currentCameraZoom: Float? = null
    internal lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Last non-null state received from either view model that reports network state.
     * onNetworkState compares against it so the offline snackbar appears only on the transition
     * into OFFLINE.
     */
    private var networkState: NetworkState = NetworkState.NOT_FETCHING_RESOURCE
    private val refreshMenu = RefreshMenu()
    private lateinit var vehicleMarkerRenderer: MarkerRenderer
    /**
     * Created once in the first onMapReady. Vehicle updates that arrive before then are dropped by
     * onVehiclesFetched.
     */
    internal lateinit var clusterManager: ClusterManager<ClusteredVehicle>
    /**
     * These four flags are read only in onPrepareOptionsMenu. Each change takes effect once the
     * activity's options menu is invalidated.
     */
    private var shouldShowSatelliteMenu = true
    private var shouldShowLock = false
    private var shouldShowUnlock = false
    private var shouldShowMapControls = true
    private val sharedPrefManager = SharedPrefManager()
    /**
     * Markers and polylines drawn for the current delivery. onDeliveryNotice clears both lists on
     * every notice, so each status redraws from an empty map.
     */
    private val displayedMarkers = mutableListOf<Marker>()
    private val displayedPolylines = mutableListOf<Polyline>()
    private val polylineTools = PolylineTools()
    private val firebaseCrashlytics = FirebaseCrashlytics.getInstance()
    /**
     * Replaced on each getCurrentUserLocation call while the fused client exists. onActivityResult
     * retries through whichever finder is current.
     */
    private var locationFinder: LocationFinder? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_map, container, false)
        // The isInitialized check keeps the existing SupportMapFragment when the view is inflated
        // again, so the map instance and its state survive view recreation.
        if (!this::mapDisplay.isInitialized) {
            this.mapDisplay = SupportMapFragment.newInstance()
        }
        childFragmentManager.beginTransaction().replace(R.id.mapPlaceholder, mapDisplay).commit()
        // Without this the options-menu callbacks below are not invoked for this fragment.
        setHasOptionsMenu(true)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Map setup, view-model observers and the fused location client all depend on a signed-in
        // user. Without one the map is never requested, so onMapReady does not run.
        if (FirebaseAuth.getInstance().currentUser != null) {
            initializeMap()
        } else {
            Log.d(TAG, "did not initialize map because there is no authenticated user")
        }
        if (context != null) {
            analytics = Analytics(requireContext())
        }
        // Navigation takes the analytics instance, so analytics must be assigned before this line.
        mapFragmentNavigation = MapFragmentNavigation(analytics)
        val releaseNotes = ReleaseNotes()
        releaseNotes.showReleaseNotes(this, mapFragmentNavigation)
        checkAvailableUpdates()
        // The locate-me button finds the driver and zooms to DEFAULT_ZOOM_LEVEL, unlike the silent
        // lookup in onResume.
        requireView().findViewById<FloatingActionButton>(R.id.locateMeButton)
            .setOnClickListener {
                getCurrentUserLocation { onCurrentLocationFound(it, true) }
            }
        // All shift and delivery sheets start hidden; the shift and delivery observers then
        // display only the sheet that matches the current state.
        requireView().findViewById<OfflineBottomSheet>(R.id.offlineSheet).hide()
        requireView().findViewById<OffShiftBottomSheet>(R.id.offshiftSheet).hide()
        requireView().findViewById<WaitingForDeliveryBottomSheet>(R.id.waitingForDeliverySheet)
            .hide()
        requireView().findViewById<DeliveryOfferBottomSheet>(R.id.deliveryOfferSheet).hide()
        requireView().findViewById<EnRouteDeliveryBottomSheet>(R.id.enrouteDeliverySheet).hide()
        requireView().findViewById<ArrivedDeliveryBottomSheet>(R.id.arrivedDeliverySheet).hide()
        requireView().findViewById<DeliveredDeliveryBottomSheet>(R.id.deliveredDeliverySheet).hide()
    }

    /**
     * Runs only while an activity is attached. The result goes to UpdateAvailableLambda, which
     * receives this fragment.
     */
    private fun checkAvailableUpdates() {
        val currentActivity = activity
        if (null != currentActivity) {
            val appUpdater = AppUpdater()
            appUpdater.isUpdateAvailable(currentActivity, UpdateAvailableLambda(this))
        }
    }

    /**
     * Logs the update event and hides the service message and the update icon before it opens the
     * store listing. The safe calls leave either view untouched if it is absent.
     */
    fun openAppOnPlayStore() {
        analytics.logEvent(AnalyticsEvent.UPDATE_FROM_APP)
        requireView().findViewById<MaterialTextView>(R.id.serviceMessage)?.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.openAppUpdate)?.visibility = View.GONE
        WebUrlOpener().openAppOnPlayStore(this)
    }

    override fun onResume() {
        closeSoftKeyboard()
        requireView().findViewById<SocketStatusBottomSheet>(R.id.socketStatusSheet).hide()
        // Restores the saved camera. Missing keys give 0f for both coordinates, which onMapReady
        // treats as no saved position, and the zoom falls back to DEFAULT_ZOOM_LEVEL.
        activity?.let { activity ->
            sharedPrefManager.get(activity) {
                val latitude = it.getFloat(PREF_CAMERA_LATITUDE, 0f)
                val longitude = it.getFloat(PREF_CAMERA_LONGITUDE, 0f)
                currentCameraLocation = LatLng(latitude.toDouble(), longitude.toDouble())
                currentCameraZoom = it.getFloat(PREF_CAMERA_ZOOM, DEFAULT_ZOOM_LEVEL)
            }
        }
        // Records this screen's class name as a Crashlytics custom key, so crash reports show the
        // last screen visited.
        firebaseCrashlytics.setCustomKey("last_screen", this::class.java.name)
        // Both lock menu items stay hidden until a new vehicle-status event sets these flags
        // again.
        shouldShowUnlock = false
        shouldShowLock = false
        // checks the permission and starts the location finder without moving the camera
        getCurrentUserLocation {}
        super.onResume()
    }

    /**
     * Persists the camera only if one is known. Coordinates are stored as Float, so they keep
     * about seven significant digits, and a null zoom is saved as DEFAULT_ZOOM_LEVEL.
     */
    override fun onPause() {
        super.onPause()
        activity?.let { activity ->
            currentCameraLocation?.let { currentCameraLocation ->
                sharedPrefManager.update(activity) {
                    it.putFloat(PREF_CAMERA_LATITUDE, currentCameraLocation.latitude.toFloat())
                    it.putFloat(PREF_CAMERA_LONGITUDE, currentCameraLocation.longitude.toFloat())
                    it.putFloat(PREF_CAMERA_ZOOM, currentCameraZoom ?: DEFAULT_ZOOM_LEVEL)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        refreshMenu.onCreateOptionsMenu(menu, inflater)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Satellite and map switch the map type through the view model and invalidate the menu. Lock
     * and unlock call the vehicle view model and log one of two analytics events, chosen by
     * whether a delivery is in progress. Every other item goes to RefreshMenu with refreshData,
     * and falls through to the default handling when RefreshMenu returns false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.satellite -> {
                mapViewModel.satellite()
                activity?.invalidateOptionsMenu()
                true
            }
            R.id.map -> {
                mapViewModel.normalMap()
                activity?.invalidateOptionsMenu()
                true
            }
            R.id.support -> {
                mapFragmentNavigation.navigateToSupport(this)
                true
            }
            R.id.lock -> {
                lockUnlockVehicleViewModel.lockVehicle(requireContext())
                if (deliveryStateViewModel.isCurrentlyDelivering()) {
                    analytics.logEvent(AnalyticsEvent.LOCK_VEHICLE_DURING_DELIVERY)
                } else {
                    analytics.logEvent(AnalyticsEvent.LOCK_VEHICLE_DURING_SHIFT)
                }
                true
            }
            R.id.unlock -> {
                lockUnlockVehicleViewModel.unlockVehicle(requireContext())
                if (deliveryStateViewModel.isCurrentlyDelivering()) {
                    analytics.logEvent(AnalyticsEvent.UNLOCK_VEHICLE_DURING_DELIVERY)
                } else {
                    analytics.logEvent(AnalyticsEvent.UNLOCK_VEHICLE_DURING_SHIFT)
                }
                true
            }
            else -> refreshMenu.onOptionsItemSelected(
                item,
                this::refreshData
            ) || super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Hands the current network state and all four visibility flags to RefreshMenu, which
        // decides which items are visible.
        refreshMenu.onPrepareOptionsMenu(
            menu,
            networkState,
            shouldShowSatelliteMenu,
            shouldShowLock,
            shouldShowUnlock,
            shouldShowMapControls
        )
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * A snackbar appears only when the state moves into OFFLINE. For example, ONLINE then OFFLINE
     * shows it, while OFFLINE then OFFLINE does not. A null state is ignored and not stored.
     */
    private fun onNetworkState(newNetworkState: NetworkState?) {
        if (NetworkState.OFFLINE == newNetworkState && NetworkState.OFFLINE != networkState) {
            Snackbar.make(
                requireView(),
                getString(R.string.all_error_internet_access),
                Snackbar.LENGTH_LONG
            ).show()
        }
        newNetworkState?.let {
            this.networkState = newNetworkState
            activity?.invalidateOptionsMenu()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Handles the return from the location-settings dialog launched by
        // startLocationResolution. If the user accepted, the same finder tries again; any other
        // result goes to the default handling.
        if (LocationFinder.LOCATION_SETTINGS_REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            Log.d(TAG, "Location settings accepted")
            locationFinder?.getLastLocation(requireContext(), startLocationResolution)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The order matters. View models are registered before the map is requested because onMapReady
     * calls mapViewModel.refresh(), and the fused client is created first because onMapReady may
     * locate the driver, which needs the client to build a LocationFinder.
     */
    private fun initializeMap() {
        Log.d(TAG, "initializing map")
        // Converts 42 dp to pixels. For example, a density of 2.0 gives 84 px.
        topPadding = resources.displayMetrics.density.times(42).toInt()
        registerViewModels()
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())
        mapDisplay.getMapAsync(this)
    }

    /**
     * Every view model is scoped to the activity, so other screens under that activity share its
     * state. Observers are bound to viewLifecycleOwner, so they stop when this fragment's view is
     * destroyed. onVehicleStatus is fed by both the status and the lock/unlock view models, and
     * onNetworkState by the delivery and lock/unlock view models.
     */
    private fun registerViewModels() {
        activity?.let {
            mapViewModel = ViewModelProvider(it).get(MapViewModel::class.java)
            mapViewModel.getSatelliteMap().observe(viewLifecycleOwner) { showSatelliteMap ->
                onMapType(showSatelliteMap)
            }
            userViewModel = ViewModelProvider(it).get(UserViewModel::class.java)
            userViewModel.loadCurrentUser(requireContext())
            userViewModel.getRegionToCenter().observe(viewLifecycleOwner) { this.onRegionToCenter(it) }
            deliveryStateViewModel =
                ViewModelProvider(it).get(DeliveryStateViewModel::class.java)
            deliveryStateViewModel.currentDelivery.observe(viewLifecycleOwner) { delivery ->
                onDeliveryNotice(delivery)
            }
            deliveryStateViewModel.errorMessage.observe(viewLifecycleOwner) { code ->
                onErrorMessage(code)
            }
            deliveryStateViewModel.socketStatus.observe(viewLifecycleOwner) { status ->
                onSocketStatus(status)
            }
            deliveryStateViewModel.networkState.observe(viewLifecycleOwner) { networkState ->
                onNetworkState(networkState)
            }
            shiftsViewModel =
                ViewModelProvider(it).get(ShiftsViewModel::class.java)
            shiftsViewModel.currentShift.observe(viewLifecycleOwner) { shiftStatus ->
                onCurrentShiftStatus(shiftStatus)
            }
            vehicleStatusViewModel = ViewModelProvider(it).get(VehicleStatusViewModel::class.java)
            vehicleStatusViewModel.vehicleStatus.observe(viewLifecycleOwner) { vehicleStatus ->
                onVehicleStatus(vehicleStatus)
            }
            // Starts an initial vehicle-status fetch so the lock and unlock items can be set
            // without user action.
            vehicleStatusViewModel.getVehicleStatus(requireContext())
            lockUnlockVehicleViewModel =
                ViewModelProvider(it).get(LockUnlockVehicleViewModel::class.java)
            lockUnlockVehicleViewModel.vehicle.observe(viewLifecycleOwner) { vehicle ->
                onVehicleStatus(vehicle)
            }
            lockUnlockVehicleViewModel.networkState.observe(viewLifecycleOwner) { networkState ->
                onNetworkState(networkState)
            }
            availableVehiclesViewModel =
                ViewModelProvider(it).get(AvailableVehiclesViewModel::class.java)
            availableVehiclesViewModel.vehiclesStatus.observe(viewLifecycleOwner) { vehiclesStatus ->
                onVehiclesFetched(vehiclesStatus)
            }
            fcmTokenViewModel = ViewModelProvider(it).get(FCMTokenViewModel::class.java)
            directionsViewModel = ViewModelProvider(it).get(DirectionsViewModel::class.java)
            directionsViewModel.directions.observe(viewLifecycleOwner) { event ->
                onDeliveryDirections(event)
            }
        }
    }

    /**
     * Uses peekContent, unlike the other handlers, so the same vehicle list is applied again
     * whenever it is re-observed. The cluster items are replaced as a whole and re-clustered.
     * Lists that arrive before the cluster manager exists are dropped.
     */
    private fun onVehiclesFetched(vehiclesStatusEvent: Event<VehiclesStatus>?) {
        vehiclesStatusEvent?.peekContent()?.vehicles
            ?.let { vehicles ->
                if (this::clusterManager.isInitialized) {
                    Log.d(
                        TAG,
                        "clearing all and adding ${vehicles.size} vehicles on the map"
                    )
                    clusterManager.clearItems()
                    clusterManager.addItems(vehicles.map { ClusteredVehicle(it) })
                    clusterManager.cluster()
                }
            }
    }

    /**
     * A null status counts as off shift. The offline sheet's action clocks in and sends the FCM
     * token; the online sheet's action clocks out. Any other status changes no sheet.
     */
    private fun onCurrentShiftStatus(shiftStatus: Shift.ShiftStatus?) {
        Log.d(TAG, "Received current shift with status $shiftStatus")
        if (null == shiftStatus || Shift.ShiftStatus.OFFSHIFT == shiftStatus) {
            requireView().findViewById<OffShiftBottomSheet>(R.id.offshiftSheet).display()
            requireView().findViewById<OffShiftBottomSheet>(R.id.offshiftSheet)
                .fill(this, mapFragmentNavigation)
            requireView().findViewById<OfflineBottomSheet>(R.id.offlineSheet).hide()
            requireView().findViewById<WaitingForDeliveryBottomSheet>(R.id.waitingForDeliverySheet)
                .hide()
        } else if (Shift.ShiftStatus.OFFLINE == shiftStatus) {
            requireView().findViewById<OfflineBottomSheet>(R.id.offlineSheet).display()
            requireView().findViewById<OfflineBottomSheet>(R.id.offlineSheet).fill {
                deliveryStateViewModel.clockIn(requireContext())
                fcmTokenViewModel.sendFCMToken(requireContext(), false)
            }
            requireView().findViewById<OffShiftBottomSheet>(R.id.offshiftSheet).hide()
            requireView().findViewById<WaitingForDeliveryBottomSheet>(R.id.waitingForDeliverySheet)
                .hide()
        } else if (Shift.ShiftStatus.ONLINE == shiftStatus) {
            requireView().findViewById<WaitingForDeliveryBottomSheet>(R.id.waitingForDeliverySheet)
                .display()
            requireView().findViewById<WaitingForDeliveryBottomSheet>(R.id.waitingForDeliverySheet)
                .fill {
                    deliveryStateViewModel.clockOut(requireContext())
                }
            requireView().findViewById<OfflineBottomSheet>(R.id.offlineSheet).hide()
            requireView().findViewById<OffShiftBottomSheet>(R.id.offshiftSheet).hide()
        }
    }

    /**
     * Each marker is removed from the map before the list drops its references. Otherwise cleared
     * entries would stay drawn with no way to remove them.
     */
    private fun clearMarkers() {
        displayedMarkers.forEach { it.remove() }
        displayedMarkers.clear()
    }

    private fun clearPolylines() {
        displayedPolylines.forEach { it.remove() }
        displayedPolylines.clear()
    }

    /**
     * Clears the previous markers and polylines, then picks one branch by status. A null, expired
     * or cancelled delivery hides all four delivery sheets and restores the map controls. A status
     * that matches no branch leaves the sheets as they were. The final invalidateOptionsMenu
     * applies any change to shouldShowMapControls.
     */
    private fun onDeliveryNotice(delivery: Delivery?) {
        Log.d(TAG, "Received delivery with status ${delivery?.status}")
        clearMarkers()
        clearPolylines()
        // Empty when the order or restaurant is missing; it is still used in the pickup label.
        val restaurantName = delivery?.order?.restaurant?.name.orEmpty()
        // Both marker icons are built on every notice, even for branches that do not use them.
        val delivererMarker = MarkerRenderer.bitmapMarkerIconFromDrawable(
            resources.getDrawable(
                R.drawable.ic_customer_pin_24dp,
                requireContext().theme
            )
        )
        val restaurantMarker = MarkerRenderer.bitmapMarkerIconFromDrawable(
            resources.getDrawable(
                R.drawable.ic_restaurant_pin_24dp,
                requireContext().theme
            )
        )
        delivery?.let {
            firebaseCrashlytics.log("Delivery with status ${it.status}")
        }
        if (null == delivery || delivery.hasDeliveryStatus(
                Delivery.DeliveryStatus.EXPIRED,
                Delivery.DeliveryStatus.CANCELLED
            )
        ) {
            requireView().findViewById<DeliveryOfferBottomSheet>(R.id.deliveryOfferSheet)
                .hide()
            requireView().findViewById<EnRouteDeliveryBottomSheet>(R.id.enrouteDeliverySheet)
                .hide()
            requireView().findViewById<ArrivedDeliveryBottomSheet>(R.id.arrivedDeliverySheet)
                .hide()
            requireView().findViewById<DeliveredDeliveryBottomSheet>(R.id.deliveredDeliverySheet)
                .hide()
            shouldShowMapControls = true
        } else if (delivery.hasDeliveryStatus(Delivery.DeliveryStatus.OFFER)) {
            onDeliveryOffer(
                delivery,
                delivererMarker,
                delivery.order?.restaurant,
                restaurantName,
                restaurantMarker
            )
        } else if (delivery.hasDeliveryStatus(Delivery.DeliveryStatus.DELIVERING)) {
            onDeliveringDelivery(delivery, delivererMarker)
        } else if (delivery.hasDeliveryStatus(Delivery.DeliveryStatus.ENROUTE)) {
            onEnrouteDelivery(
                delivery,
                delivery.order?.restaurant,
                restaurantName,
                restaurantMarker
            )
        } else if (delivery.hasDeliveryStatus(
                Delivery.DeliveryStatus.COLLECTING,
                Delivery.DeliveryStatus.ARRIVED
            )
        ) {
            onArrivedOrCollectingDelivery(delivery)
        } else if (delivery.hasDeliveryStatus(Delivery.DeliveryStatus.DELIVERED)) {
            onDeliveredDelivery(delivery)
        }
        activity?.invalidateOptionsMenu()
    }

    /**
     * Shows the offer sheet, whose accept and reject actions send the delivery id, and hides the
     * other delivery sheets. It marks customer and restaurant, vibrates and then, only when the
     * customer location is known, locates the driver and fits the camera around the points.
     */
    private fun onDeliveryOffer(
        delivery: Delivery,
        customerMarkerIcon: BitmapDescriptor,
        restaurant: Restaurant?,
        restaurantName: String,
        restaurantMarkerIcon: BitmapDescriptor
    ) {
        requireView().findViewById<DeliveryOfferBottomSheet>(R.id.deliveryOfferSheet).display()
        requireView().findViewById<DeliveryOfferBottomSheet>(R.id.deliveryOfferSheet).fill(
            requireContext(),
            delivery,
            {
                deliveryStateViewModel.acceptDelivery(requireContext(), delivery.id)
            },
            {
                deliveryStateViewModel.rejectDelivery(requireContext(), delivery.id)
            }
        )
        requireView().findViewById<EnRouteDeliveryBottomSheet>(R.id.enrouteDeliverySheet).hide()
        requireView().findViewById<ArrivedDeliveryBottomSheet>(R.id.arrivedDeliverySheet).hide()
        requireView().findViewById<DeliveredDeliveryBottomSheet>(R.id.deliveredDeliverySheet)
            .hide()
        addMarker(
            delivery.order?.customerLocation,
            getString(
                R.string.delivery_dropoff,
                delivery.order?.user?.displayName.orEmpty()
            ),
            delivery.order?.address.orEmpty(),
            customerMarkerIcon
        )
        addMarker(
            restaurant?.restaurantLocation,
            getString(R.string.delivery_pickup, restaurantName),
            restaurant?.address.orEmpty(),
            restaurantMarkerIcon
        )
        context?.let {
            Vibrator().vibrate(it, 120)
        }
        shouldShowMapControls = true
        delivery.order
            ?.customerLocation
            ?.let { customerLocation ->
                getCurrentUserLocation { currentLocation ->
                    if (this::googleMap.isInitialized) {
                        // listOfNotNull drops the restaurant when its location is missing, so the
                        // bounds then cover only the driver and the customer.
                        val displayBounds = polylineTools.getDisplayBounds(
                            listOfNotNull(
                                currentLocation,
                                customerLocation,
                                restaurant?.restaurantLocation
                            )
                        )
                        // newLatLngBounds(bounds, width, height, padding) fits the bounds into a
                        // 1000 by 750 pixel area with 30 pixels of padding, which avoids needing
                        // the map's laid-out size.
                        googleMap.animateCamera(
                            CameraUpdateFactory.newLatLngBounds(displayBounds, 1000, 750, 30)
                        )
                    }
                    // The route from the driver through the restaurant to the customer is drawn
                    // when the directions arrive.
                    DeliveryOfferLambda(customerLocation, this, restaurant).invoke(currentLocation)
                }
            }
    }

    /**
     * Used while going to the customer. The sheet's first action opens directions to the
     * customer's coordinates, or shows an error snackbar when they are missing. The second action
     * reports arrival at the customer.
     */
    private fun onDeliveringDelivery(delivery: Delivery, customerMarkerIcon: BitmapDescriptor) {
        requireView().findViewById<DeliveryOfferBottomSheet>(R.id.deliveryOfferSheet).hide()
        requireView().findViewById<ArrivedDeliveryBottomSheet>(R.id.arrivedDeliverySheet).hide()
        requireView().findViewById<EnRouteDeliveryBottomSheet>(R.id.enrouteDeliverySheet)
            .display()
        requireView().findViewById<EnRouteDeliveryBottomSheet>(R.id.enrouteDeliverySheet)
            .fill(
                requireContext(),
                delivery,
                {
                    val customerLocation = delivery.order?.customerLocation
                    val customerAddress = delivery.order?.address
                    if (null == customerLocation) {
                        Snacker.show(this, R.string.delivery_error_invalid_coordinates)
                    } else {
                        // The address serves as both address and label; when it is null, the label
                        // falls back to a backup string.
                        mapFragmentNavigation.navigateToDirections(
                            this,
                            customerLocation,
                            customerAddress,
                            customerAddress
                                ?: getString(R.string.delivery_directions_label_backup)
                        )
                    }
                },
                {
                    deliveryStateViewModel.arrivedAtCustomer(requireContext())
                }
            )
        requireView().findViewById<DeliveredDeliveryBottomSheet>(R.id.deliveredDeliverySheet)
            .hide()
        addMarker(
            delivery.order?.customerLocation,
            getString(R.string.delivery_dropoff, delivery.order?.user?.displayName.orEmpty()),
            delivery.order?.address.orEmpty(),
            customerMarkerIcon
        )
        // The camera fits only the driver and the customer. Nothing happens when the customer
        // location is unknown.
        delivery.order
            ?.customerLocation
            ?.let { customerLocation ->
                getCurrentUserLocation { currentLocation ->
                    if (this::googleMap.isInitialized) {
                        val displayBounds = polylineTools.getDisplayBounds(
                            listOf(currentLocation, customerLocation)
                        )
                        googleMap.animateCamera(
                            CameraUpdateFactory.newLatLngBounds(displayBounds, 1000, 750, 30)
                        )
                    }
                    DeliveringDeliveryLambda(customerLocation, this).invoke(currentLocation)
                }
            }
        shouldShowMapControls = true
    }

    /**
     * Mirrors onDeliveringDelivery for the restaurant leg. Directions need both the restaurant and
     * its location, and the second action reports arrival at the restaurant.
     */
    private fun onEnrouteDelivery(
        delivery: Delivery,
        restaurant: Restaurant?,
        restaurantName: String,
        restaurantMarkerIcon: BitmapDescriptor
    ) {
        requireView().findViewById<DeliveryOfferBottomSheet>(R.id.deliveryOfferSheet).hide()
        requireView().findViewById<ArrivedDeliveryBottomSheet>(R.id.arrivedDeliverySheet).hide()
        requireView().findViewById<EnRouteDeliveryBottomSheet>(R.id.enrouteDeliverySheet)
            .display()
        requireView().findViewById<EnRouteDeliveryBottomSheet>(R.id.enrouteDeliverySheet).fill(
            requireContext(),
            delivery,
            {
                val restaurantLocation = restaurant?.restaurantLocation
                if (null == restaurant || null == restaurantLocation) {
                    Snacker.show(this, R.string.delivery_error_invalid_coordinates)
                } else {
                    mapFragmentNavigation.navigateToDirections(
                        this,
                        restaurantLocation,
                        restaurant.address,
                        restaurantName
                    )
                }
            },
            {
                deliveryStateViewModel.arrivedAtRestaurant(requireContext())
            }
        )
        requireView().findViewById<DeliveredDeliveryBottomSheet>(R.id.deliveredDeliverySheet)
            .hide()
        addMarker(
            restaurant?.restaurantLocation,
            getString(R.string.delivery_pickup, restaurantName),
            restaurant?.address.orEmpty(),
            restaurantMarkerIcon
        )
        // Skipped when the restaurant or its location is missing, so no camera fit happens and no
        // location lookup starts.
        restaurant
            ?.restaurantLocation
            ?.let { restaurantLocation ->
                getCurrentUserLocation { currentLocation ->
                    if (this::googleMap.isInitialized) {
                        val displayBounds = polylineTools.getDisplayBounds(
                            listOf(currentLocation, restaurantLocation)
                        )
                        googleMap.animateCamera(
                            CameraUpdateFactory.newLatLngBounds(displayBounds, 1000, 750, 30)
                        )
                    }
                    EnrouteDeliveryLambda(restaurantLocation, this).invoke(currentLocation)
                }
            }
        shouldShowMapControls = true
    }

    /**
     * One sheet covers two statuses. Its action starts the delivery when the status is COLLECTING
     * and marks the delivery done otherwise, which here means ARRIVED. Map controls are hidden
     * while this sheet is up.
     */
    private fun onArrivedOrCollectingDelivery(delivery: Delivery) {
        requireView().findViewById<EnRouteDeliveryBottomSheet>(R.id.enrouteDeliverySheet).hide()
        requireView().findViewById<ArrivedDeliveryBottomSheet>(R.id.arrivedDeliverySheet)
            .display()
        requireView().findViewById<ArrivedDeliveryBottomSheet>(R.id.arrivedDeliverySheet)
            .fill(requireContext(), delivery) {
                if (delivery.hasDeliveryStatus(Delivery.DeliveryStatus.COLLECTING)) {
                    deliveryStateViewModel.startDelivery(requireContext())
                } else {
                    deliveryStateViewModel.delivered(requireContext())
                }
            }
        requireView().findViewById<DeliveryOfferBottomSheet>(R.id.deliveryOfferSheet).hide()
        requireView().findViewById<DeliveredDeliveryBottomSheet>(R.id.deliveredDeliverySheet)
            .hide()
        shouldShowMapControls = false
    }

    /**
     * The sheet's action completes the delivery and then hides this sheet itself; no other sheet
     * is shown here.
     */
    private fun onDeliveredDelivery(delivery: Delivery) {
        requireView().findViewById<DeliveredDeliveryBottomSheet>(R.id.deliveredDeliverySheet)
            .display()
        requireView().findViewById<DeliveredDeliveryBottomSheet>(R.id.deliveredDeliverySheet)
            .fill(
                requireContext(),
                delivery
            ) {
                deliveryStateViewModel.completeDelivery()
                requireView().findViewById<DeliveredDeliveryBottomSheet>(R.id.deliveredDeliverySheet)
                    .hide()
            }
        requireView().findViewById<DeliveryOfferBottomSheet>(R.id.deliveryOfferSheet).hide()
        requireView().findViewById<EnRouteDeliveryBottomSheet>(R.id.enrouteDeliverySheet).hide()
        requireView().findViewById<ArrivedDeliveryBottomSheet>(R.id.arrivedDeliverySheet).hide()
        shouldShowMapControls = false
    }

    /**
     * Does nothing when the map is not ready or the location is null. The address becomes the
     * marker title and the action text its snippet. The camera moves to every marker added, so
     * after two calls the later marker is centred until a bounds animation takes over.
     */
    private fun addMarker(
        location: LatLng?,
        action: String,
        address: String,
        markerIcon: BitmapDescriptor
    ) {
        if (this::googleMap.isInitialized && null != location) {
            Log.d(TAG, "Added a marker at $address")
            val marker = googleMap.addMarker(
                MarkerOptions()
                    .title(address)
                    .snippet(action)
                    .icon(markerIcon)
                    .position(location)
            )
            displayedMarkers.add(marker)
            googleMap.animateCamera(CameraUpdateFactory.newLatLng(location))
        }
    }

    /**
     * getContentIfNotHandled lets each directions event draw at most once. Only the first route's
     * overview polyline is used, and its decoded points are converted to Android LatLng. A null at
     * any step draws nothing.
     */
    private fun onDeliveryDirections(directionsEvent: Event<DirectionsResult>?) {
        directionsEvent
            ?.getContentIfNotHandled()
            ?.routes
            ?.firstOrNull()
            ?.overviewPolyline
            ?.decodePath()
            ?.map {
                return@map LatLng(it.lat, it.lng)
            }
            ?.let {
                addPolyline(polylineTools.getPolylineOptions(requireContext(), it))
            }
    }

    /**
     * Skipped when the map is not ready or no options are given. Otherwise the polyline is tracked
     * for clearing and the camera fits all of its points, using the same 1000 by 750 area with 30
     * px padding.
     */
    private fun addPolyline(polylineOptions: PolylineOptions?) {
        if (this::googleMap.isInitialized && null != polylineOptions) {
            val polyline = googleMap.addPolyline(polylineOptions)
            displayedPolylines.add(polyline)
            val displayBounds = polylineTools.getDisplayBounds(polylineOptions.points)
            googleMap.animateCamera(
                CameraUpdateFactory.newLatLngBounds(
                    displayBounds,
                    1000,
                    750,
                    30
                )
            )
        }
    }

    /**
     * Each new socket status opens and refills the socket sheet once; onResume hides it again.
     */
    private fun onSocketStatus(event: Event<SocketStatus>?) {
        event?.getContentIfNotHandled()
            ?.let {
                requireView().findViewById<SocketStatusBottomSheet>(R.id.socketStatusSheet)
                    .display()
                requireView().findViewById<SocketStatusBottomSheet>(R.id.socketStatusSheet)
                    .fill(it)
            }
    }

    /**
     * Each error code supplies its own snackbar, and each event is shown once.
     */
    private fun onErrorMessage(errorMessageEvent: Event<ErrorCode>?) {
        errorMessageEvent?.getContentIfNotHandled()
            ?.let {
                val snackbar = it.getSnackbar(requireView())
                // Only connection errors get a retry action, which reconnects the socket.
                if (it in arrayOf(ErrorCode.DISCONNECTED, ErrorCode.SOCKET_CONNECT_FAILED)) {
                    snackbar.setAction(R.string.all_retry_action, ErrorMessageClickListener(it, this))
                }
                snackbar.show()
            }
    }

    /**
     * The two flags are always opposite. For example, a locked vehicle hides Lock and shows
     * Unlock. The menu is invalidated so the change shows at once.
     */
    private fun onVehicleStatus(vehicleStatusEvent: Event<VehicleStatus>?) {
        vehicleStatusEvent?.getContentIfNotHandled()
            ?.let {
                Log.d(TAG, "Vehicle is locked: ${it.locked}")
                if (it.locked) {
                    Toaster.show(this, "Your scooter is locked")
                } else {
                    Toaster.show(this, "Your scooter is unlocked")
                }
                shouldShowLock = !it.locked
                shouldShowUnlock = it.locked
                activity?.invalidateOptionsMenu()
            }
    }

    /**
     * Ignored until the map exists. A null value counts as the normal map. The satellite item is
     * offered only while the normal map is shown.
     */
    private fun onMapType(showSatelliteMap: Boolean?) {
        if (this::googleMap.isInitialized) {
            if (true == showSatelliteMap) {
                googleMap.mapType = GoogleMap.MAP_TYPE_SATELLITE
                shouldShowSatelliteMenu = false
            } else {
                googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
                shouldShowSatelliteMenu = true
            }
        }
    }

    /**
     * Offers a snackbar action that moves the camera to the region's centre at DEFAULT_ZOOM_LEVEL,
     * provided the map is ready when the action is tapped.
     */
    private fun onRegionToCenter(regionEvent: Event<Region>?) {
        regionEvent?.getContentIfNotHandled()
            ?.let { region ->
                Snackbar.make(
                    requireView(),
                    getString(R.string.map_error_off_region, region.name),
                    Snackbar.LENGTH_LONG
                ).setAction(
                    getString(R.string.map_center_region)
                ) {
                    if (this::googleMap.isInitialized) {
                        googleMap.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                region.getCentre(),
                                DEFAULT_ZOOM_LEVEL
                            )
                        )
                    }
                }
                    .show()
            }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        Log.d(TAG, "Map ready")
        this.googleMap = googleMap
        // Both saved coordinates must be non-zero, so the 0f defaults from onResume fall through
        // to the fixed default view at zoom 6.4 and an immediate lookup of the driver.
        if (null != currentCameraLocation && 0.0 != currentCameraLocation?.latitude && 0.0 != currentCameraLocation?.longitude) {
            Log.d(TAG, "Moving to last camera location")
            googleMap.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    currentCameraLocation,
                    currentCameraZoom ?: DEFAULT_ZOOM_LEVEL
                )
            )
        } else {
            Log.d(TAG, "Moving to default location")
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(-39.0400, 174.2320), 6.4f))
            getCurrentUserLocation {
                onCurrentLocationFound(it, true)
            }
        }
        googleMap.setMapStyle(
            MapStyleOptions.loadRawResourceStyle(this.context, R.raw.map_dark_style)
        )
        // The cluster manager is kept across calls, but the renderer is rebuilt with the map
        // passed in. Marker clicks are routed to the cluster manager so it can tell cluster clicks
        // apart.
        if (!this::clusterManager.isInitialized) {
            Log.d(TAG + "-cluster", "setting up cluster manager")
            clusterManager = ClusterManager(context, googleMap)
        }
        vehicleMarkerRenderer = MarkerRenderer(requireContext(), googleMap, clusterManager)
        clusterManager.setRenderer(vehicleMarkerRenderer)
        googleMap.setOnMarkerClickListener(clusterManager)
        googleMap.setInfoWindowAdapter(InfoWindowAdapter(layoutInflater))
        clusterManager.setOnClusterClickListener(this)
        googleMap.setOnCameraIdleListener(this)
        googleMap.setOnCameraMoveStartedListener { reason ->
            Log.d(TAG, "Camera move started: $reason")
        }
        googleMap.setOnMapClickListener {
            Log.d(TAG, "Map clicked")
        }
        // Without fine-location permission the user is sent to the permissions screen and the
        // my-location layer stays off.
        if (requiresLocationPermission()) {
            mapFragmentNavigation.navigateToPermissions(this)
        } else {
            googleMap.isMyLocationEnabled = true
        }
        googleMap.setPadding(0, topPadding, 0, 0)
        // The built-in my-location button is off because the fragment's own locate-me button
        // replaces it.
        googleMap.uiSettings.isMyLocationButtonEnabled = false
        googleMap.uiSettings.isRotateGesturesEnabled = true
        googleMap.uiSettings.isCompassEnabled = true
        googleMap.uiSettings.isMapToolbarEnabled = false
        googleMap.uiSettings.isTiltGesturesEnabled = false
        mapViewModel.refresh()
    }

    /**
     * Zooms 1.5 levels towards the cluster, for example from 12 to 13.5, and returns true to
     * consume the click. It returns false when the map is not ready or the cluster is null.
     */
    override fun onClusterClick(clusteredVehicles: Cluster<ClusteredVehicle>?): Boolean {
        Log.d(TAG, "Cluster clicked")
        if (this::googleMap.isInitialized && null != clusteredVehicles) {
            val clusterPosition = clusteredVehicles.position
            googleMap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    clusterPosition,
                    googleMap.cameraPosition.zoom + 1.5f
                )
            )
            return true
        }
        return false
    }

    /**
     * Checks only ACCESS_FINE_LOCATION; coarse permission alone still counts as missing.
     */
    private fun requiresLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.ACCESS_FINE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED
    }

    /**
     * Records the resting camera for onPause, lets the cluster manager re-cluster, and refetches
     * vehicles for the current user's city, which may be null.
     */
    override fun onCameraIdle() {
        Log.d(TAG, "Camera is idle")
        if (this::googleMap.isInitialized) {
            currentCameraLocation = googleMap.cameraPosition.target
            currentCameraZoom = googleMap.cameraPosition.zoom
        }
        if (this::clusterManager.isInitialized) {
            clusterManager.onCameraIdle()
        }
        if (this::availableVehiclesViewModel.isInitialized) {
            availableVehiclesViewModel.fetchVehiclesStatus(
                requireContext(),
                userViewModel.seeCurrentUser()?.city
            )
        }
    }

    /**
     * Public because other classes call it. Without permission it only navigates to the
     * permissions screen and the callback never runs. Otherwise it builds a finder around the
     * callback and asks it for the last location, passing the settings-resolution handler.
     */
    fun getCurrentUserLocation(onLocationFound: (LatLng) -> Unit) {
        Log.d(TAG, "Locating me")
        if (requiresLocationPermission()) {
            mapFragmentNavigation.navigateToPermissions(this)
        } else {
            val locationFindingCallback = LocationFindingCallback(onLocationFound)
            createLocationFinder(locationFindingCallback)
            context?.let {
                locationFinder?.getLastLocation(it, startLocationResolution)
            }
        }
    }

    /**
     * Does nothing until the fused client exists, so the finder from an earlier call, or none, is
     * used instead.
     */
    private fun createLocationFinder(listener: OnLocationFoundListener) {
        if (this::fusedLocationClient.isInitialized) {
            locationFinder = LocationFinder(
                fusedLocationClient,
                listener,
                false,
                DEFAULT_LOCATION_REQUEST
            )
        }
    }

    /**
     * Moves the camera, then copies the map's current camera into the saved fields; onCameraIdle
     * overwrites them again once the animation settles.
     */
    fun onCurrentLocationFound(currentLocation: LatLng, shouldZoom: Boolean) {
        animateCameraToCurrentLocation(currentLocation, shouldZoom)
        if (this::googleMap.isInitialized) {
            currentCameraLocation = googleMap.cameraPosition.target
            currentCameraZoom = googleMap.cameraPosition.zoom
        }
    }

    private fun animateCameraToCurrentLocation(currentLocation: LatLng, shouldZoom: Boolean) {
        if (this::googleMap.isInitialized) {
            val cameraUpdate = if (shouldZoom) {
                CameraUpdateFactory.newLatLngZoom(currentLocation, DEFAULT_ZOOM_LEVEL)
            } else {
                CameraUpdateFactory.newLatLng(currentLocation)
            }
            googleMap.animateCamera(cameraUpdate)
        }
    }

    /**
     * Launches the resolution the location services provide. The result comes back to
     * onActivityResult under LOCATION_SETTINGS_REQUEST_CODE.
     */
    private val startLocationResolution: (exception: ResolvableApiException) -> Unit =
        { exception ->
            exception.resolution.let {
                startIntentSenderForResult(it.intentSender, LocationFinder.LOCATION_SETTINGS_REQUEST_CODE, null, 0, 0, 0, null)
            }
        }

    /**
     * The values are in milliseconds. Updates are wanted every 30 s and accepted as often as every
     * 10 s, batched for at most 45 s, and the request expires after 60 s, with balanced power
     * accuracy.
     */
    private val DEFAULT_LOCATION_REQUEST: LocationRequest = LocationRequest.create().apply {
        interval = 30000
        fastestInterval = 10000
        priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        maxWaitTime = 45000
        setExpirationDuration(60000)
    }

    /**
     * Hides any keyboard left open by a previous screen; the safe calls make it a no-op when there
     * is no context or window.
     */
    private fun closeSoftKeyboard() {
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.hideSoftInputFromWindow(
            view?.windowToken,
            0
        )
    }

    /**
     * Passed to RefreshMenu as the refresh action for the refresh item.
     */
    private fun refreshData(): Boolean {
        // nothing to refresh from this screen
        return false
    }

    companion object {
        private const val TAG = "ux-map"

        private const val PREF_CAMERA_LATITUDE = "latest_camera_latitude"
        private const val PREF_CAMERA_LONGITUDE = "latest_camera_longitude"
        private const val PREF_CAMERA_ZOOM = "latest_camera_zoom"
        /**
         * Used for locate-me zooms, region centering and as the fallback when no zoom has been
         * saved.
         */
        const val DEFAULT_ZOOM_LEVEL = 15.3f
        const val PREF_CATCHING = "map_catching"
        const val CRASHLYTICS_LAST_BOTTOM_SHEET = "last_bottom"

        internal val NZ_AREA_BOUNDS = LatLngBounds(LatLng(-43.7, 172.4), LatLng(-36.8, 175.0))
    }
}
