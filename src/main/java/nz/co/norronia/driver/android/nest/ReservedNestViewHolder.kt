package nz.co.norronia.driver.android.nest

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.button.MaterialButton
import com.google.maps.android.ui.IconGenerator

import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.nest.model.Nest

/**
 * ViewHolder for a reserved nest.
 *
 * @param nestView the reserved nest view
 */
class ReservedNestViewHolder(
    val nestView: FrameLayout,
    private val mapStyle: MapStyleOptions
) : RecyclerView.ViewHolder(nestView) {

    /**
     * Google Map indicating the Nest location
     */
    var map: GoogleMap? = null

    /**
     * Button allowing to release the reserved nest
     */
    val nestReleaseButton: MaterialButton = nestView.findViewById(R.id.releaseButton)

    /**
     * Button allowing to cancel the reservation
     */
    val nestCancelButton: MaterialButton = nestView.findViewById(R.id.cancelButton)

    /**
     * Loading progress indicator for the cancel button.
     */
    val nestCancelProgress: ProgressBar = nestView.findViewById(R.id.cancelProgress)

    /**
     * Address of the nest.
     */
    val nestAddressView: TextView = nestView.findViewById(R.id.nestAddress)

    /**
     * Description of the nest.
     */
    val nestDescriptionView: TextView = nestView.findViewById(R.id.nestDescription)

    /**
     * Available spots of the nest.
     */
    val nestAvailableSpotsView: TextView = nestView.findViewById(R.id.nestAvailableSpots)

    /**
     * Availability end date text.
     */
    val nestReservedUntilView: TextView = nestView.findViewById(R.id.nestReservedUntil)

    /**
     * Icon used to represent the nest on maps.
     */
    private val nestIconGenerator = IconGenerator(nestView.context).apply {
        setBackground(nestView.context.resources.getDrawable(R.drawable.ic_nest_reserved_48dp, nestView.context.theme))
        setContentPadding(70, 30, 70, 30)
        setTextAppearance(R.style.TextAppearance_Fugaz_Marker)
    }

    /**
     * Map view that shows the nest location.
     */
    private val nestMapView = nestView.findViewById<MapView>(R.id.nestMap).apply {
        // A MapView inside a list row gets no lifecycle callbacks of its own, so it is created and
        // resumed by hand here. Without onResume the map is not drawn.
        onCreate(Bundle())
        onResume()
        isClickable = false
        getMapAsync {

            // The map is stored before setMapLocation runs, because setMapLocation does nothing
            // while map is null.
            map = it
            // A row bound before the map was ready draws its nest now, with that nest's capacity.
            setMapLocation((nestView.tag as? Nest)?.currentCapacity())

            MapsInitializer.initialize(nestView.context.applicationContext)

            it.uiSettings?.isMyLocationButtonEnabled = false
            it.uiSettings?.isMapToolbarEnabled = false
            it.uiSettings?.isScrollGesturesEnabled = false
            // Only zoom is enabled. Scrolling is off, so the camera stays centred on the nest.
            it.uiSettings?.isZoomGesturesEnabled = true
            it.uiSettings?.isTiltGesturesEnabled = false
            it.uiSettings?.isRotateGesturesEnabled = false

        }
    }

    /**
     * Moves the map to the nest location.
     */
    fun setMapLocation(currentCapacity: Int?) {
        // This is a no-op until getMapAsync has delivered the map. Calls made before that are
        // dropped, not queued.
        map?.apply {

            // A recycled or rebound row drops the markers it drew before.
            clear()
            setMapStyle(mapStyle)
            mapType = GoogleMap.MAP_TYPE_NORMAL

            (nestView.tag as? Nest)?.apply {
                // A null capacity gives a marker with empty text. Otherwise the marker shows the
                // number, e.g. 3 gives "3".
                val icon = nestIconGenerator.makeIcon(currentCapacity?.toString() ?: "")
                val bitmap = BitmapDescriptorFactory.fromBitmap(icon)
                val latLng = LatLng(latitude, longitude)
                // The marker and camera are only set when the view's tag holds a Nest. With any
                // other tag, only the style and map type are applied.
                addMarker(MarkerOptions().icon(bitmap).position(latLng))
                moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.8f))
            }

        }
    }

}
