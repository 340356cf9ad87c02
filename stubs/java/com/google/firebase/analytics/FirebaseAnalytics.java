// Stand-in for Firebase Analytics (needs Google Play services and Google's servers): writes events and user properties to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Sends nothing: writes the event to the debug log with parameters sorted by key, e.g. "Event
     * x {a=1, b=2}".
     */
    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder("Event ").append(name).append(" {");
        if (params != null) {
            String separator = "";
            for (String key : new TreeSet<>(params.keySet())) {
                text.append(separator).append(key).append('=').append(params.get(key));
                separator = ", ";
            }
        }
        Log.d(TAG, text.append('}').toString());
    }

    public void setUserProperty(String name, String value) {
        Log.d(TAG, "User property " + name + " = " + value);
    }
}
