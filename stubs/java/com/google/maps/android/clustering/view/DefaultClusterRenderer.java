// Stand-in for android-maps-utils marker clustering: puts each cluster on the map stand-in as one marker, or its items
// as markers of their own, through the same hooks subclasses override in the library.
package com.google.maps.android.clustering.view;

import android.content.Context;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.ui.IconGenerator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {
    private static final int MIN_CLUSTER_SIZE = 4;
    private static final int[] BUCKETS = {10, 20, 50, 100, 200, 500, 1000};

    private final Context context;
    private final GoogleMap map;
    private final Map<Marker, Cluster<T>> markerToCluster = new HashMap<>();
    private final Map<Marker, T> markerToItem = new HashMap<>();
    private IconGenerator iconGenerator;

    /**
     * The cluster manager argument is ignored here. The library's renderer keeps it to reach the
     * manager's marker collections.
     */
    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.context = context;
        this.map = map;
    }

    /**
     * This is empty here. The library's renderer hooks click and info-window listeners on its
     * marker collections in onAdd, whereas in this stub clicks reach clusters only through
     * ClusterManager.onMarkerClick.
     */
    @Override
    public void onAdd() {
    }

    @Override
    public void onRemove() {
        removeMarkers();
    }

    @Override
    public void setOnClusterClickListener(ClusterManager.OnClusterClickListener<T> listener) {
        // the cluster manager routes marker clicks to its listener through getCluster
    }

    @Override
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        // Every marker is removed and added again on each change, with no animation and no reuse.
        // The library's renderer animates clusters as they split and merge and keeps markers that
        // stay in place.
        removeMarkers();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                MarkerOptions markerOptions = new MarkerOptions().position(cluster.getPosition());
                onBeforeClusterRendered(cluster, markerOptions);
                markerToCluster.put(map.addMarker(markerOptions), cluster);
            } else {
                for (T item : cluster.getItems()) {
                    // As the library (1.x) does before the hook: a subclass's hook only adds to title and snippet.
                    MarkerOptions markerOptions = new MarkerOptions().position(item.getPosition());
                    if (item.getTitle() != null && item.getSnippet() != null) {
                        markerOptions.title(item.getTitle());
                        markerOptions.snippet(item.getSnippet());
                    } else if (item.getSnippet() != null) {
                        markerOptions.title(item.getSnippet());
                    } else if (item.getTitle() != null) {
                        markerOptions.title(item.getTitle());
                    }
                    onBeforeClusterItemRendered(item, markerOptions);
                    markerToItem.put(map.addMarker(markerOptions), item);
                }
            }
        }
    }

    private void removeMarkers() {
        for (Marker marker : markerToCluster.keySet()) {
            marker.remove();
        }
        for (Marker marker : markerToItem.keySet()) {
            marker.remove();
        }
        markerToCluster.clear();
        markerToItem.clear();
    }

    public Cluster<T> getCluster(Marker marker) {
        return markerToCluster.get(marker);
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() > MIN_CLUSTER_SIZE;
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    /** A bubble with the size, from 10 on rounded down to a bucket ("20+"). */
    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
        int size = cluster.getSize();
        String text = String.valueOf(size);
        for (int bucket : BUCKETS) {
            if (size >= bucket) {
                text = bucket + "+";
            }
        }
        if (iconGenerator == null) {
            iconGenerator = new IconGenerator(context);
        }
        // A new plain label on white is drawn for each cluster. The library draws a coloured
        // circle shaded by bucket and caches one icon per bucket.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(text)));
    }
}
