// Stand-in for Google Maps (a renderer): a marker on the map stand-in; draws nothing.
package com.google.android.gms.maps.model;

/**
 * Position, title and snippet are fixed at creation, with no setters, unlike Google Maps; the icon
 * from the options is ignored.
 */
public final class Marker {
    private final MapObjectOwner map;
    private final LatLng position;
    private final String title;
    private final String snippet;

    public Marker(MapObjectOwner map, MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.map = map;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void remove() {
        map.remove(this);
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return map.isInfoWindowShown(this);
    }

    @Override
    public String toString() {
        return "Marker{position=" + position + ", title=" + title + ", snippet=" + snippet + "}";
    }
}
