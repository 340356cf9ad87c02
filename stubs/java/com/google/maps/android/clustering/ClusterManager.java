// Stand-in for android-maps-utils marker clustering: groups items by on-screen distance at the camera's zoom (the
// library's default distance-based grouping) and has its renderer put them on the map stand-in, on the main looper.
package com.google.maps.android.clustering;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.ClusterRenderer;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMarkerClickListener {

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    /** Items closer than this many dp on screen share a cluster. */
    private static final double MAX_DISTANCE_DP = 100;

    private final GoogleMap map;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<T> items = new ArrayList<>();
    private ClusterRenderer<T> renderer;
    private OnClusterClickListener<T> onClusterClickListener;
    private CameraPosition previousCameraPosition;
    /** Counts cluster() calls, so that only the latest one is rendered. */
    private int clusterings;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        this.renderer = new DefaultClusterRenderer<>(context, map, this);
        renderer.onAdd();
    }

    public void setRenderer(ClusterRenderer<T> renderer) {
        this.renderer.setOnClusterClickListener(null);
        this.renderer.onRemove();
        this.renderer = renderer;
        renderer.onAdd();
        renderer.setOnClusterClickListener(onClusterClickListener);
        cluster();
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        onClusterClickListener = listener;
        renderer.setOnClusterClickListener(listener);
    }

    public void clearItems() {
        items.clear();
    }

    public void addItems(Collection<T> newItems) {
        items.addAll(newItems);
    }

    /** Groups the items at the camera's current zoom; the renderer shows the result on the main looper. */
    public void cluster() {
        final int clustering = ++clusterings;
        final float zoom = map.getCameraPosition().zoom;
        final List<T> snapshot = new ArrayList<>(items);
        // Grouping runs on the main looper inside this posted task. The library's ClusterManager
        // groups on a background task and hands only the result to the renderer.
        mainHandler.post(() -> {
            if (clustering == clusterings) {
                renderer.onClustersChanged(group(snapshot, zoom));
            }
        });
    }

    /** Re-clusters only when the zoom changed; a pan keeps the groups. */
    @Override
    public void onCameraIdle() {
        CameraPosition position = map.getCameraPosition();
        if (previousCameraPosition == null || previousCameraPosition.zoom != position.zoom) {
            previousCameraPosition = position;
            cluster();
        }
    }

    /**
     * Only cluster markers reach a listener. A marker for a single item returns false because this
     * stub has no item-click listener, unlike the library's OnClusterItemClickListener.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // With a custom renderer that is not a DefaultClusterRenderer, no marker is ever matched
        // to a cluster, so clicks always return false.
        if (renderer instanceof DefaultClusterRenderer) {
            Cluster<T> cluster = ((DefaultClusterRenderer<T>) renderer).getCluster(marker);
            if (cluster != null) {
                return onClusterClickListener != null && onClusterClickListener.onClusterClick(cluster);
            }
        }
        return false;
    }

    /**
     * Each item not yet taken starts a cluster at its own position and takes every item within the span around it;
     * an item already taken moves only to a cluster whose centre is nearer.
     */
    private Set<Cluster<T>> group(List<T> all, float zoom) {
        double span = MAX_DISTANCE_DP / Math.pow(2, (int) zoom) / 256;
        Set<Cluster<T>> clusters = new LinkedHashSet<>();
        Set<T> visited = new HashSet<>();
        Map<T, Double> distanceToCluster = new HashMap<>();
        Map<T, StaticCluster<T>> itemToCluster = new HashMap<>();
        for (T candidate : all) {
            if (visited.contains(candidate)) {
                continue;
            }
            double[] centre = project(candidate.getPosition());
            List<T> near = new ArrayList<>();
            for (T item : all) {
                double[] point = project(item.getPosition());
                if (Math.abs(point[0] - centre[0]) <= span / 2 && Math.abs(point[1] - centre[1]) <= span / 2) {
                    near.add(item);
                }
            }
            StaticCluster<T> cluster = new StaticCluster<>(candidate.getPosition());
            clusters.add(cluster);
            if (near.size() <= 1) {
                cluster.items.add(candidate);
                visited.add(candidate);
                distanceToCluster.put(candidate, 0d);
                itemToCluster.put(candidate, cluster);
                continue;
            }
            for (T item : near) {
                double[] point = project(item.getPosition());
                double distance = (point[0] - centre[0]) * (point[0] - centre[0])
                        + (point[1] - centre[1]) * (point[1] - centre[1]);
                Double existing = distanceToCluster.get(item);
                if (existing != null) {
                    if (existing < distance) {
                        continue;
                    }
                    itemToCluster.get(item).items.remove(item);
                }
                distanceToCluster.put(item, distance);
                cluster.items.add(item);
                itemToCluster.put(item, cluster);
            }
            visited.addAll(near);
        }
        return clusters;
    }

    /** Web Mercator, the world being 1 x 1. */
    private static double[] project(LatLng latLng) {
        double x = latLng.longitude / 360 + 0.5;
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        double y = 0.5 * Math.log((1 + sin) / (1 - sin)) / -(2 * Math.PI) + 0.5;
        return new double[] {x, y};
    }

    private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final LatLng position;
        private final List<T> items = new ArrayList<>();

        StaticCluster(LatLng position) {
            this.position = position;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }

        @Override
        public String toString() {
            return "StaticCluster{position=" + position + ", items.size=" + items.size() + "}";
        }
    }
}
