// Stand-in for fused location (a device): the settings check passes when LocationManager has a provider the requests
// can use switched on; otherwise it fails as the real one reports it, with a resolution that opens location settings.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.List;

public class SettingsClient {
    /** LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE */
    private static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        TaskCompletionSource<LocationSettingsResponse> source = new TaskCompletionSource<>();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean satisfied = locationManager.isLocationEnabled();
        boolean changeable = true;
        for (LocationRequest locationRequest : request.locationRequests) {
            List<String> providers = FusedLocationProviderClient.providersFor(locationManager, locationRequest);
            boolean enabled = false;
            for (String provider : providers) {
                enabled |= locationManager.isProviderEnabled(provider);
            }
            satisfied &= enabled;
            changeable &= !providers.isEmpty();
        }
        if (satisfied) {
            source.setResult(new LocationSettingsResponse());
        } else if (changeable) {
            // The resolution opens the system location settings; the real one shows a Play
            // services dialog that switches location on.
            PendingIntent resolution = PendingIntent.getActivity(context, 0,
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
            source.setException(new ResolvableApiException(
                    new Status(CommonStatusCodes.RESOLUTION_REQUIRED, "RESOLUTION_REQUIRED", resolution)));
        } else {
            source.setException(new ApiException(new Status(SETTINGS_CHANGE_UNAVAILABLE, "SETTINGS_CHANGE_UNAVAILABLE")));
        }
        // The task is complete before it is returned, whereas the real client answers later from
        // Google Play services.
        return source.getTask();
    }
}
