// Stand-in for Play Core app update (a store): compares the store's version code with the installed one.
package com.google.android.play.core.appupdate;

import android.content.Context;
import android.content.pm.PackageManager;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateManager {
    private final Context context;
    private final long storeVersionCode;

    AppUpdateManager(Context context, long storeVersionCode) {
        this.context = context;
        this.storeVersionCode = storeVersionCode;
    }

    /**
     * Compares with the installed version code instead of asking a store; a negative store code
     * offers the installed one, so no update.
     */
    public Task<AppUpdateInfo> getAppUpdateInfo() {
        TaskCompletionSource<AppUpdateInfo> source = new TaskCompletionSource<>();
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
            long offered = storeVersionCode < 0 ? installed : storeVersionCode;
            int availability = offered > installed ? UpdateAvailability.UPDATE_AVAILABLE : UpdateAvailability.UPDATE_NOT_AVAILABLE;
            source.setResult(new AppUpdateInfo(availability, (int) offered));
        } catch (PackageManager.NameNotFoundException e) {
            source.setException(e);
        }
        return source.getTask();
    }
}
