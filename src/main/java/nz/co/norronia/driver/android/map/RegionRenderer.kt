/*
 * Returns a polygon's centre as the midpoint of its latitude and longitude bounding box.
 */
package nz.co.norronia.driver.android.map

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polygon

fun Polygon.center(): LatLng {
    // Example: points (-36, 174) and (-37, 175) give (-36.5, 174.5). A polygon with no points
    // gives (0, 0).
    var maxLatitude = -180.0
    var maxLongitude = -180.0
    var minLatitude = 180.0
    var minLongitude = 180.0
    points.forEach { point ->
        if(point.latitude < minLatitude) {
            minLatitude = point.latitude
        }
        if(point.latitude > maxLatitude) {
            maxLatitude = point.latitude
        }
        if(point.longitude < minLongitude) {
            minLongitude = point.longitude
        }
        if(point.longitude > maxLongitude) {
            maxLongitude = point.longitude
        }
    }
    return LatLng(
        (maxLatitude + minLatitude) / 2,
        (maxLongitude + minLongitude) / 2
    )
}
