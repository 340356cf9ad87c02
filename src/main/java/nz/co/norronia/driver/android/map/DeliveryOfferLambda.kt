/*
 * Callback that takes a starting point and requests directions to a fixed destination, with the
 * restaurant's location as the middle point.
 */
package nz.co.norronia.driver.android.map

import com.google.android.gms.maps.model.LatLng
import nz.co.norronia.driver.android.delivery.model.Restaurant
import nz.co.norronia.driver.android.directions.toDirectionsLatLng

internal class DeliveryOfferLambda(private val destination: LatLng, private val fragment: MapFragment, private val restaurant: Restaurant?) :
    Function1<LatLng, Unit> {
    override fun invoke(latLng: LatLng) {
        // Nothing is requested while the fragment has no context. A null restaurant or restaurant
        // location passes null as the middle point, as the two origin-to-destination lambdas do.
        fragment.context?.let { context ->
            fragment.directionsViewModel.getDirs(
                context,
                latLng.toDirectionsLatLng(),
                restaurant?.restaurantLocation?.toDirectionsLatLng(),
                destination.toDirectionsLatLng()
            )
        }
    }

}
