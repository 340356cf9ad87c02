/*
 * Computes the great-circle distance in kilometres between two latitude/longitude points with the
 * haversine formula and a radius of 6369.
 */
package nz.co.norronia.driver.android.map

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class Haversine() {
  fun distance(startLat: Double, startLong: Double, endLat: Double, endLong: Double): Double {

    val dLat = Math.toRadians(endLat - startLat)
    val dLong = Math.toRadians(endLong - startLong)

    val startY = Math.toRadians(startLat)
    val endY = Math.toRadians(endLat)

    val a = haversin(dLat) + cos(startY) * cos(endY) * haversin(dLong)
    // c is the central angle in radians, so multiplying by the radius gives kilometres.
    val c = 2 * atan2(sqrt(a), sqrt(1 - a))

    return EARTH_RADIUS * c
  }

  private fun haversin(alpha: Double): Double = sin(alpha / 2).pow(2.0)

  companion object {
    private const val EARTH_RADIUS = 6369 //kilometers
  }
}
