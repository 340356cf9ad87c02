package nz.co.norronia.driver.android.map

import com.google.android.gms.maps.model.LatLngBounds

/**
 * Represents a query to fetch bounties, with geographic bounds and retrieved on a certain moment.
 */
class GeoQuery(
  private val bounds: LatLngBounds,
  private val deltaRatio: Int
) {
  /**
   * nanoTime is monotonic, so the four-second age check ignores wall-clock changes.
   */
  private val nanoTimestamp = System.nanoTime()

  /**
   * Decides whether a new query is similar enough such that it could replace this query,
   * or too different, in which case a different query should be generated.
   */
  fun isOutdated(
    newQuery: GeoQuery
  ) =
    !newQuery.bounds.contains(bounds.center) || // the center of the old query needs to be there.
      // keep for 4 seconds.
      newQuery.nanoTimestamp - nanoTimestamp > 4000000000L

  /**
   * Bounds are padded on every side by span / deltaRatio; a 0.8° latitude span with ratio 4 adds
   * 0.2° north and south, querying 1.2°.
   */
  val neLatitude: Double get() = bounds.northeast.latitude + bounds.latitudeDelta() / deltaRatio
  val neLongitude: Double get() = bounds.northeast.longitude + bounds.longitudeDelta() / deltaRatio
  val swLatitude: Double get() = bounds.southwest.latitude - bounds.latitudeDelta() / deltaRatio
  val swLongitude: Double get() = bounds.southwest.longitude - bounds.longitudeDelta() / deltaRatio
}
