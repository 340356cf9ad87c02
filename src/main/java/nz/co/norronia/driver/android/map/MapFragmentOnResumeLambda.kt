/*
 * A stateless, do-nothing position callback that fits wherever a LatLng consumer is required.
 */
package nz.co.norronia.driver.android.map

import com.google.android.gms.maps.model.LatLng

/**
 * Accepts a position and ignores it; invoking it has no effect.
 */
internal object MapFragmentOnResumeLambda : Function1<LatLng, Unit> {
    override fun invoke(it: LatLng) {
    }
}
