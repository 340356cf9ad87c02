// Stand-in for Google Maps (a renderer): a polygon on the map stand-in; draws nothing.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Points are fixed at creation, with no setPoints, unlike Google Maps.
 */
public final class Polygon {
    private final MapObjectOwner map;
    private final List<LatLng> points;

    public Polygon(MapObjectOwner map, PolygonOptions options) {
        this.map = map;
        this.points = new ArrayList<>(options.getPoints());
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void remove() {
        map.remove(this);
    }
}
