// Stand-in for Google Maps (a renderer): how a polyline's end is drawn.
package com.google.android.gms.maps.model;

public class Cap {
    protected Cap() {
    }
}
