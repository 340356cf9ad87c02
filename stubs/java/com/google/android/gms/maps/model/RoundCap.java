// Stand-in for Google Maps (a renderer): a rounded polyline end.
package com.google.android.gms.maps.model;

public final class RoundCap extends Cap {
    public RoundCap() {
        super();
    }

    @Override
    public String toString() {
        return "[RoundCap]";
    }
}
