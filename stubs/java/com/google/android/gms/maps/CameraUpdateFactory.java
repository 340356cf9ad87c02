// Stand-in for Google Maps (a renderer): camera moves, with the real map's Web Mercator zoom arithmetic.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    /**
     * Zoom is always clamped to 2 to 21 here; the real map's zoom limits vary with the map type
     * and the place shown.
     */
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;
    /** The whole world is this many dp wide at zoom 0. */
    private static final double WORLD_DP = 256.0;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate((current, density) ->
                new CameraPosition(latLng, current.zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate((current, density) ->
                new CameraPosition(latLng, clampZoom(zoom), current.tilt, current.bearing));
    }

    /** Fits the bounds into a width x height px view, keeping padding px clear on every side. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height,
                                               final int padding) {
        return new CameraUpdate((current, density) -> {
            double widthDp = (width - 2.0 * padding) / density;
            double heightDp = (height - 2.0 * padding) / density;
            double longitudeSpan = bounds.northeast.longitude - bounds.southwest.longitude;
            if (longitudeSpan < 0) {
                longitudeSpan += 360.0;
            }
            double north = mercatorY(bounds.northeast.latitude);
            double south = mercatorY(bounds.southwest.latitude);
            double longitudeFraction = longitudeSpan / 360.0;
            double latitudeFraction = (north - south) / (2 * Math.PI);
            double zoom = Math.min(zoomFor(widthDp, longitudeFraction), zoomFor(heightDp, latitudeFraction));
            double centreLatitude = Math.toDegrees(Math.atan(Math.sinh((north + south) / 2)));
            LatLng target = new LatLng(centreLatitude, bounds.getCenter().longitude);
            return new CameraPosition(target, clampZoom((float) zoom), 0f, 0f);
        });
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return Math.log((1 + sin) / (1 - sin)) / 2;
    }

    private static double zoomFor(double sizeDp, double worldFraction) {
        if (worldFraction <= 0) {
            return MAX_ZOOM;
        }
        if (sizeDp <= 0) {
            return MIN_ZOOM;
        }
        return Math.log(sizeDp / WORLD_DP / worldFraction) / Math.log(2);
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
