// Stand-in for fused location (a device): hands on to Android's LocationManager (which Robolectric drives): the last
// location is the newest last-known fix, updates come from the providers' listeners on the caller's looper.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {
    private final Context context;
    private final LocationManager locationManager;
    private final Map<LocationCallback, Registration> registrations = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest of the providers' last known fixes (the more accurate one of two as new), or null. */
    public Task<Location> getLastLocation() {
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        if (!hasPermission()) {
            source.setException(permissionMissing());
            return source.getTask();
        }
        Location best = null;
        // Picks among the raw providers' last fixes, where the real client returns its own fused
        // fix.
        for (String provider : locationManager.getAllProviders()) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime()
                    || (location.getTime() == best.getTime() && location.hasAccuracy()
                    && (!best.hasAccuracy() || location.getAccuracy() < best.getAccuracy())))) {
                best = location;
            }
        }
        source.setResult(best);
        return source.getTask();
    }

    /** A callback asked for again replaces its earlier request. A null looper means the calling thread's. */
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        final Looper target = looper != null ? looper : Looper.myLooper();
        if (target == null) {
            throw new IllegalStateException("looper is null and the calling thread has not called Looper.prepare()");
        }
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        if (!hasPermission()) {
            source.setException(permissionMissing());
            return source.getTask();
        }
        removeRegistration(callback);
        final Registration registration = new Registration(callback);
        registrations.put(callback, registration);
        long remaining = request.getExpirationTime() == Long.MAX_VALUE ? Long.MAX_VALUE
                : request.getExpirationTime() - SystemClock.elapsedRealtime();
        if (remaining > 0) {
            for (String provider : providersFor(locationManager, request)) {
                // Only the fastest interval paces the providers here, with no minimum distance,
                // and the interval and maxWaitTime go unused. The real client paces updates by the
                // interval and can batch them up to maxWaitTime.
                locationManager.requestLocationUpdates(provider, request.getFastestInterval(), 0f, registration, target);
            }
        }
        if (remaining != Long.MAX_VALUE) {
            new Handler(target).postDelayed(() -> {
                if (registrations.get(callback) == registration) {
                    removeRegistration(callback);
                }
            }, Math.max(0, remaining));
        }
        source.setResult(null);
        return source.getTask();
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        removeRegistration(callback);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    private void removeRegistration(LocationCallback callback) {
        Registration registration = registrations.remove(callback);
        if (registration != null) {
            locationManager.removeUpdates(registration);
        }
    }

    private boolean hasPermission() {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private static SecurityException permissionMissing() {
        return new SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission to "
                + "perform any location operations.");
    }

    /** No-power requests only take fixes others asked for; every other request uses every real provider. */
    static List<String> providersFor(LocationManager locationManager, LocationRequest request) {
        if (request.getPriority() == LocationRequest.PRIORITY_NO_POWER) {
            return Collections.singletonList(LocationManager.PASSIVE_PROVIDER);
        }
        List<String> providers = new ArrayList<>(locationManager.getAllProviders());
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        return providers;
    }

    private final class Registration implements LocationListener {
        private final LocationCallback callback;

        Registration(LocationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onLocationChanged(Location location) {
            // Every fix is delivered alone, so a result never holds more than one location, unlike
            // the real client, which can batch several.
            callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        }

        @Override
        public void onProviderEnabled(String provider) {
            callback.onLocationAvailability(new LocationAvailability(true));
        }

        @Override
        public void onProviderDisabled(String provider) {
            boolean anyEnabled = false;
            for (String other : locationManager.getProviders(true)) {
                anyEnabled |= !LocationManager.PASSIVE_PROVIDER.equals(other);
            }
            callback.onLocationAvailability(new LocationAvailability(anyEnabled));
        }
    }
}
