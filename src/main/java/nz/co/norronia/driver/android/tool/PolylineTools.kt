/*
 * Builds map helpers for a route: a polyline through the waypoints in the accent colour with
 * rounded caps and joints, and camera bounds around them. getDisplayBounds gathers the points into
 * a LatLngBounds and passes it to minimumBounds. That step widens any side narrower than MIN_DELTA
 * degrees by MIN_DELTA on each end. The result is then padded by MIN_DELTA on every side, so even
 * a single point gets a visible area.
 */
package nz.co.norronia.driver.android.tool

import android.content.Context
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap
import nz.co.norronia.driver.android.R

class PolylineTools {

    fun getPolylineOptions(context: Context, wayPoints: List<LatLng>): PolylineOptions {
        val color = ContextCompat.getColor(context, R.color.colorAccent)

        return PolylineOptions()
            .startCap(RoundCap())
            .endCap(RoundCap())
            .jointType(JointType.ROUND)
            .color(color)
            .addAll(wayPoints)
    }

    /**
     * An empty list makes LatLngBounds.Builder.build throw, so at least one point is required.
     * Example: a single point at (10, 20) becomes 9.998 to 10.002 by 19.998 to 20.002 in
     * minimumBounds. Padding then makes it 9.996 to 10.004 by 19.996 to 20.004.
     */
    fun getDisplayBounds(wayPoints: List<LatLng>): LatLngBounds {
        val builder = LatLngBounds.Builder()

        for (latLng in wayPoints) {
            builder.include(latLng)
        }

        val bounds = builder.build()
        val minBounds = minimumBounds(bounds)

        // add some space around these points
        return LatLngBounds(
            LatLng(minBounds.southwest.latitude - MIN_DELTA,
                minBounds.southwest.longitude - MIN_DELTA),
            LatLng(minBounds.northeast.latitude + MIN_DELTA,
                minBounds.northeast.longitude + MIN_DELTA)
        )
    }

    /**
     * Returns the input unchanged when both spans are at least MIN_DELTA.
     */
    private fun minimumBounds(bounds: LatLngBounds): LatLngBounds {
        var minSizeBounds = bounds

        // widen bounds that are narrower than MIN_DELTA in either direction
        if (bounds.northeast.latitude - bounds.southwest.latitude < MIN_DELTA) {
            minSizeBounds = LatLngBounds(
                LatLng(bounds.southwest.latitude - MIN_DELTA, bounds.southwest.longitude),
                LatLng(bounds.northeast.latitude + MIN_DELTA, bounds.northeast.longitude)
            )
        }

        // Takes latitudes from minSizeBounds, so widening from the latitude step is kept when both
        // spans are narrow.
        if (bounds.northeast.longitude - bounds.southwest.longitude < MIN_DELTA) {
            minSizeBounds = LatLngBounds(
                LatLng(minSizeBounds.southwest.latitude, bounds.southwest.longitude - MIN_DELTA),
                LatLng(minSizeBounds.northeast.latitude, bounds.northeast.longitude + MIN_DELTA)
            )
        }

        return minSizeBounds
    }

    companion object {
        private const val MIN_DELTA = 0.002
    }
}
