// Stand-in for Firebase Performance Monitoring (needs Google Play services and Google's servers): a trace that logs its
// duration and metrics when stopped.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Trace {
    private static final String TAG = "FirebasePerformance";

    private final String name;
    private final Map<String, Long> metrics = new TreeMap<>();
    private long startedAt = -1;
    private boolean stopped;

    public Trace(String name) {
        this.name = name;
    }

    public synchronized void start() {
        if (startedAt >= 0) {
            Log.e(TAG, "Trace '" + name + "' has already started, should not start again!");
            return;
        }
        startedAt = SystemClock.elapsedRealtime();
    }

    public synchronized void stop() {
        if (startedAt < 0) {
            Log.e(TAG, "Trace '" + name + "' has not been started so unable to stop!");
            return;
        }
        if (stopped) {
            Log.e(TAG, "Trace '" + name + "' has already stopped, should not stop again!");
            return;
        }
        stopped = true;
        Log.d(TAG, "Trace '" + name + "' took " + (SystemClock.elapsedRealtime() - startedAt) + " ms, metrics " + metrics);
    }

    /**
     * Firebase warns and drops increments before start() or after stop(); this stub counts them
     * before start(), drops them silently after, and checks no metric name.
     */
    public synchronized void incrementMetric(String metricName, long incrementBy) {
        if (stopped) {
            return;
        }
        Long value = metrics.get(metricName);
        metrics.put(metricName, (value == null ? 0 : value) + incrementBy);
    }
}
