/*
 * Extension helpers on LatLngBounds giving its latitude and longitude spans in degrees and the two
 * corners built from the northeast and southwest points.
 */
@file:JvmName("GeoQueryKt")

package nz.co.norronia.driver.android.map

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

fun LatLngBounds.latitudeDelta(): Double = northeast.latitude - southwest.latitude
fun LatLngBounds.longitudeDelta(): Double = northeast.longitude - southwest.longitude

fun LatLngBounds.northwest(): LatLng =
  LatLng(northeast.latitude, southwest.longitude)

fun LatLngBounds.southeast(): LatLng =
  LatLng(southwest.latitude, northeast.longitude)
