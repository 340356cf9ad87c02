/*
 * Draws markers for a vehicle cluster manager. A single vehicle gets a pink pin icon that is built
 * once from a drawable. A cluster gets a text badge from one shared IconGenerator.
 * shouldRenderAsCluster decides which of these a group gets: it needs at least three vehicles,
 * with at least one lying away from the cluster position. displayedSize turns the count into the
 * badge label, and the label's length picks the badge padding.
 */
package nz.co.norronia.driver.android.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.map.model.ClusteredVehicle
import kotlin.math.abs

class MarkerRenderer(
    val context: Context,
    map: GoogleMap,
    clusterManager: ClusterManager<ClusteredVehicle>
) : DefaultClusterRenderer<ClusteredVehicle>(
    context,
    map,
    clusterManager
) {
    companion object {
        private const val MIN_DELTA = 0.0002

        /**
         * Rasterises the drawable at its intrinsic size so the map can use it as a marker icon. A
         * drawable with no intrinsic size reports zero or -1, and createBitmap throws.
         */
        fun bitmapMarkerIconFromDrawable(drawable: Drawable): BitmapDescriptor {
            val bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )

            Canvas().apply {
                setBitmap(bitmap)
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                drawable.draw(this)
            }

            return BitmapDescriptorFactory.fromBitmap(bitmap)
        }
    }

    private val availableMarkerDrawable =
        context.resources.getDrawable(R.drawable.ic_map_pin_pink_28dp, context.theme)

    private val availableVehicleMarkerIcon =
        bitmapMarkerIconFromDrawable(availableMarkerDrawable)

    /**
     * One generator serves every cluster, so each render sets the padding just before makeIcon.
     * The padding set here lasts only until the first cluster is drawn.
     */
    private val clusterIconGenerator = IconGenerator(context).apply {
        setBackground(
            context.resources
                .getDrawable(R.drawable.map_cluster_background, context.theme)
        )
        setContentPadding(20, 20, 20, 20)
        setTextAppearance(R.style.TextAppearance_Fugaz_Cluster)
    }

    override fun onBeforeClusterItemRendered(item: ClusteredVehicle?, markerOptions: MarkerOptions?) {
        markerOptions?.icon(availableVehicleMarkerIcon)
    }

    override fun onBeforeClusterRendered(cluster: Cluster<ClusteredVehicle>?, markerOptions: MarkerOptions?) {
        // A null cluster gets a badge with no text. Example: 7 vehicles give " 5+", which has
        // length 3, so the padding is 16, 20, 12, 20.
        val clusterIcon = cluster?.let {
            val displaySize = displayedSize(it)
            when (displaySize.length) {
                1 -> clusterIconGenerator.setContentPadding(28, 20, 24, 20)
                2 -> clusterIconGenerator.setContentPadding(22, 20, 20, 20)
                else -> clusterIconGenerator.setContentPadding(16, 20, 12, 20)
            }
            clusterIconGenerator.makeIcon(displaySize)
        } ?: clusterIconGenerator.makeIcon()

        markerOptions?.icon(BitmapDescriptorFactory.fromBitmap(clusterIcon))
    }

    override fun shouldRenderAsCluster(cluster: Cluster<ClusteredVehicle>?): Boolean {
        // Example: three vehicles at the same spot stay as individual pins, because none of them
        // lies more than MIN_DELTA degrees of latitude or longitude from the cluster position.
        return cluster != null && cluster.size > 2
                && anyFurtherToClusterCenter(cluster)
    }

    private fun anyFurtherToClusterCenter(cluster: Cluster<ClusteredVehicle>): Boolean {
        var furtherToClusterCenterVehicleFound = false
        // Without item information the cluster is kept
        val items = cluster.items ?: return true
        // return@forEach ends only the lambda for the current item, so every item is still
        // visited. The flag can only turn true, so the result is the same.
        items.forEach { vehicle ->
            if(abs(cluster.position.latitude - vehicle.position.latitude) > MIN_DELTA
                || abs(cluster.position.longitude - vehicle.position.longitude) > MIN_DELTA) {
                furtherToClusterCenterVehicleFound = true
                return@forEach
            }
        }
        return furtherToClusterCenterVehicleFound
    }

    private fun displayedSize(cluster: Cluster<ClusteredVehicle>): String {
        // Ranges are inclusive and checked in order. For example, 3 gives "  3", 12 gives "10+",
        // 50 gives "20+" and 51 gives "50+".
        return when (cluster.size) {
            in (5..9) -> " 5+"
            in (10..19) -> "10+"
            in (20..50) -> "20+"
            else -> {
                if (cluster.size > 50) "50+"
                else "  ${cluster.size}"
            }
        }
    }
}
