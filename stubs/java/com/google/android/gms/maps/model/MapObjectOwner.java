// Stand-in for Google Maps (a renderer): what markers, polylines and polygons ask of the map stand-in that holds them.
package com.google.android.gms.maps.model;

public interface MapObjectOwner {
    void remove(Object mapObject);

    void showInfoWindow(Marker marker);

    boolean isInfoWindowShown(Marker marker);
}
