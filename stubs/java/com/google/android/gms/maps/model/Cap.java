// Stand-in for Google Maps (a renderer): how a polyline's end is drawn.
package com.google.android.gms.maps.model;

public class Cap {
    private final int type;

    protected Cap(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Cap && ((Cap) other).type == type;
    }

    @Override
    public int hashCode() {
        return type;
    }
}
