/*
 * Holds the views of one reserved-bounty cell and runs a MapView inside it. The init block starts
 * the MapView and loads the GoogleMap asynchronously. When the map arrives, it is stored in map
 * and setMapLocation is called. The adapter also calls setMapLocation on every bind, and the call
 * does nothing while map is null. It reads the Bounty from bountyView.tag, so whichever call comes
 * once both the map and the tag exist draws the marker and moves the camera.
 */
package nz.co.norronia.driver.android.vehicle

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.button.MaterialButton

import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.map.MarkerRenderer
import nz.co.norronia.driver.android.map.model.Bounty

class ReservedBountyViewHolder(
        val bountyView: FrameLayout,
        private val mapStyle: MapStyleOptions) : RecyclerView.ViewHolder(bountyView) {

    val vehicleRegistrationView: TextView = bountyView.findViewById(R.id.vehicleRegistration)
    val bountyReservedUntilView: TextView = bountyView.findViewById(R.id.bountyReservedUntil)
    val bountyLastUpdateView: TextView = bountyView.findViewById(R.id.bountyLastUpdate)
    val bountyPayoutView: TextView = bountyView.findViewById(R.id.bountyPayout)
    val bountyModelView: TextView = bountyView.findViewById(R.id.bountyModel)
    val bountyPowerPercentView: TextView = bountyView.findViewById(R.id.bountyPowerPercent)
    val bountyRefreshProgressView: ProgressBar = bountyView.findViewById(R.id.refreshProgress)
    private val vehicleMapView: MapView = bountyView.findViewById(R.id.vehicleMap)
    val ringButtonView: MaterialButton = bountyView.findViewById(R.id.ringButton)
    val refreshButtonView: MaterialButton = bountyView.findViewById(R.id.refreshButton)
    val cancelButtonView: MaterialButton = bountyView.findViewById(R.id.cancelButton)
    val directionsButtonView: MaterialButton = bountyView.findViewById(R.id.directionsButton)
    /**
     * Null until the getMapAsync callback runs; setMapLocation checks it before doing anything.
     */
    var map: GoogleMap? = null

    init {
        with(vehicleMapView) {
            // MapView needs onCreate before it can render and onResume to start drawing; both run
            // once when the holder is constructed, with an empty Bundle, so no saved state is
            // restored.
            onCreate(Bundle())
            onResume()
            isClickable = false
            getMapAsync { googleMap ->
                map = googleMap
                // The adapter may already have bound a bounty before the map loaded; this call
                // draws that bounty.
                setMapLocation()
                MapsInitializer.initialize(bountyView.context.applicationContext)
                // The Maps SDK throws SecurityException here unless location permission has
                // already been granted.
                googleMap.isMyLocationEnabled = true
                googleMap.uiSettings?.isMyLocationButtonEnabled = false
                googleMap.uiSettings?.isMapToolbarEnabled = false
                googleMap.uiSettings?.isScrollGesturesEnabled = true
                googleMap.uiSettings?.isZoomGesturesEnabled = true
                googleMap.uiSettings?.isTiltGesturesEnabled = false
                googleMap.uiSettings?.isRotateGesturesEnabled = false
            }
        }
    }

    fun setMapLocation() {
        map?.let { googleMap ->
            googleMap.setMapStyle(mapStyle)
            googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL

            // Move the map
            if (bountyView.tag is Bounty) {
                val bounty = bountyView.tag as? Bounty
                bounty?.let {
                    val markerDrawable = bountyView.context.resources.getDrawable(R.drawable.ic_vehicle_reserved_28dp, bountyView.context.theme)
                    val markerIcon = MarkerRenderer.bitmapMarkerIconFromDrawable(markerDrawable)
                    val location = LatLng(it.latitude, it.longitude)
                    // Clearing first removes the previous bounty's marker, so a recycled cell
                    // shows a single marker.
                    googleMap.clear()
                    googleMap.addMarker(MarkerOptions()
                            .icon(markerIcon)
                            .position(location))

                    // Fixed zoom 15 centres the camera on the vehicle at street level on every
                    // bind.
                    val zoom = 15f
                    val center = CameraUpdateFactory.newLatLngZoom(location, zoom)
                    googleMap.moveCamera(center)
                }
            }
        }
    }

}
