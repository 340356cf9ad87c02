// Stand-in for fused location (a device): what location updates are asked for, with the real defaults.
package com.google.android.gms.location;

import android.os.SystemClock;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    public static final int PRIORITY_LOW_POWER = 104;
    public static final int PRIORITY_NO_POWER = 105;

    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long interval = 3600000L;
    private long fastestInterval = 600000L;
    private boolean explicitFastestInterval;
    private long maxWaitTime;
    /** Elapsed-realtime instant after which no more updates come. */
    private long expirationTime = Long.MAX_VALUE;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public int getPriority() {
        return priority;
    }

    /**
     * These setters return nothing here, where the real ones return the request so calls can be
     * chained.
     */
    public void setPriority(int priority) {
        if (priority != PRIORITY_HIGH_ACCURACY && priority != PRIORITY_BALANCED_POWER_ACCURACY
                && priority != PRIORITY_LOW_POWER && priority != PRIORITY_NO_POWER) {
            throw new IllegalArgumentException("invalid quality: " + priority);
        }
        this.priority = priority;
    }

    public long getInterval() {
        return interval;
    }

    /** Unless set on its own, the fastest interval follows at a sixth of this. */
    public void setInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
        interval = millis;
        if (!explicitFastestInterval) {
            fastestInterval = (long) (millis / 6.0);
        }
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    public void setFastestInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
        explicitFastestInterval = true;
        fastestInterval = millis;
    }

    public long getMaxWaitTime() {
        return maxWaitTime;
    }

    public void setMaxWaitTime(long millis) {
        maxWaitTime = millis;
    }

    /** Counted from now, as the real one does, not from when updates are requested. */
    public void setExpirationDuration(long millis) {
        long now = SystemClock.elapsedRealtime();
        expirationTime = millis > Long.MAX_VALUE - now ? Long.MAX_VALUE : Math.max(0, now + millis);
    }

    long getExpirationTime() {
        return expirationTime;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof LocationRequest)) return false;
        LocationRequest that = (LocationRequest) other;
        return priority == that.priority && interval == that.interval && fastestInterval == that.fastestInterval
                && explicitFastestInterval == that.explicitFastestInterval && maxWaitTime == that.maxWaitTime
                && expirationTime == that.expirationTime;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new long[] {priority, interval, fastestInterval, maxWaitTime, expirationTime});
    }

    @Override
    public String toString() {
        return "Request[priority=" + priority + " requested=" + interval + "ms fastest=" + fastestInterval + "ms]";
    }
}
