// Stand-in for Play Core app update (a store): the store offers the installed version (no update) unless a test sets
// the version code it offers.
package com.google.android.play.core.appupdate;

import android.content.Context;

public final class AppUpdateManagerFactory {
    private static volatile long storeVersionCode = -1;

    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        // Each manager keeps the code set when it was made; later changes don't reach it.
        return new AppUpdateManager(context, storeVersionCode);
    }

    /** For tests: the version code the store offers from now on; -1 for the installed one. */
    public static void setStoreVersionCode(long versionCode) {
        storeVersionCode = versionCode;
    }
}
