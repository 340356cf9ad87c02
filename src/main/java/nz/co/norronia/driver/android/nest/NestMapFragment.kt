/*
 * Shows one reserved nest on a Google map and lets the driver go on to the release scan. The nest
 * id is read from the fragment arguments in onCreate. onActivityCreated starts the MapView and
 * asks for the map, and onMapReady styles it, loads the nest from the default Realm and places a
 * capacity marker. The MapView gets the fragment's lifecycle calls through onResume, onPause and
 * onDestroyView. If no nest is found, an error is shown and the screen is popped.
 */
package nz.co.norronia.driver.android.nest

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.maps.android.ui.IconGenerator
import io.realm.Realm
import io.realm.kotlin.where
import kotlinx.android.synthetic.main.fragment_nest_map.*
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.nest.model.Nest
import nz.co.norronia.driver.android.tool.SilentUserLocationFinder

/**
 * Bundle key the nest id is read from; it matches the key NestMapFragmentArgs writes.
 */
private const val ARG_NEST_ID = "argNestId"

class NestMapFragment : Fragment(), OnMapReadyCallback {

    /**
     * Null only when the fragment has no arguments bundle; a bundle lacking the key still yields 0
     * from getInt.
     */
    private var nestId: Int? = null
    /**
     * Stays null until onMapReady delivers the map.
     */
    private var googleMap: GoogleMap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            nestId = it.getInt(ARG_NEST_ID)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_nest_map, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The MapView must get onCreate before getMapAsync, which calls onMapReady back once the
        // map is available.
        nestMapView.onCreate(savedInstanceState)
        nestMapView.getMapAsync(this)
    }

    private fun navigateToRelease() {
        // Navigates only while this fragment is still the current destination, so a repeated tap
        // after navigation has begun does not fire the action from another destination.
        if (findNavController().currentDestination?.id == R.id.nestMapFragment) {
            findNavController().navigate(
                NestMapFragmentDirections.actionNestMapFragmentToScanVehicleFragment(
                    argTitle = getString(R.string.release_scan_title),
                    argScanToRelease = true
                )
            )
        }
    }

    override fun onResume() {
        super.onResume()
        nestMapView?.onResume()
        FirebaseCrashlytics.getInstance().setCustomKey("last_screen", javaClass.name)
    }

    override fun onPause() {
        nestMapView?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        nestMapView?.onDestroy()
        super.onDestroyView()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        this.googleMap?.mapType = GoogleMap.MAP_TYPE_NORMAL

        val style = MapStyleOptions.loadRawResourceStyle(
            context, R.raw.map_flamingo_style
        )
        this.googleMap?.setMapStyle(style)

        // The my-location layer is turned on only with fine-location permission, since enabling it
        // without that permission throws a SecurityException.
        if (acceptedLocationPermission()) {
            this.googleMap?.isMyLocationEnabled = true
        }

        // Leaves only scrolling and zooming: no built-in location button, rotation, tilt or map
        // toolbar.
        googleMap.uiSettings?.isMyLocationButtonEnabled = false
        googleMap.uiSettings?.isRotateGesturesEnabled = false
        googleMap.uiSettings?.isMapToolbarEnabled = false
        googleMap.uiSettings?.isTiltGesturesEnabled = false
        googleMap.uiSettings?.isScrollGesturesEnabled = true
        googleMap.uiSettings?.isZoomGesturesEnabled = true

        loadNest()
    }

    private fun loadNest() {
        if (nestId == null) {
            nestCannotLoad()
            return
        }
        // use closes the Realm after the block, so the managed Nest is read and drawn while the
        // instance is still open.
        Realm.getDefaultInstance().use { realm ->
            val nest = realm.where<Nest>()
                .equalTo("id", nestId)
                .findFirst()

            if (nest == null) {
                nestCannotLoad()
            } else {
                showNestOnMap(nest)
            }
        }
    }

    private fun showNestOnMap(nest: Nest) {
        val position = LatLng(nest.latitude, nest.longitude)

        val userLocationFinder = SilentUserLocationFinder()

        // Both buttons behave the same: they start a location lookup whose results are ignored
        // here, then navigate to the release scan.
        movedCloserButton.setOnClickListener {
            userLocationFinder.findLocation(
                context = requireContext(),
                onLocationFound = {},
                onLocationNotFound = {}
            )

            navigateToRelease()
        }

        releaseAnywayButton.setOnClickListener {
            userLocationFinder.findLocation(
                context = requireContext(),
                onLocationFound = {},
                onLocationNotFound = {}
            )

            navigateToRelease()
        }

        val bitmapGenerator = IconGenerator(requireContext())
        bitmapGenerator.setBackground(requireContext().getDrawable(R.drawable.ic_nest_reserved_48dp))
        // Padding in pixels: 70 left and right and 30 top and bottom, around the capacity text
        // drawn on the nest background.
        bitmapGenerator.setContentPadding(70, 30, 70, 30)
        bitmapGenerator.setTextAppearance(R.style.TextAppearance_Fugaz_Marker)
        // The marker label is the nest's current capacity, so a capacity of 4 gives the text "4".
        val bitmap = bitmapGenerator.makeIcon(nest.currentCapacity().toString())
        googleMap?.addMarker(
            MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                .position(position)
        )
        // Moves the camera to zoom 15 centred on the nest, without animation.
        googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15f))
    }

    private fun nestCannotLoad() {
        Snackbar.make(requireView(), getString(R.string.nest_error_cannot_load), Snackbar.LENGTH_SHORT).show()
        findNavController().popBackStack()
    }

    private fun acceptedLocationPermission(): Boolean {
        return (ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED)
    }
}
