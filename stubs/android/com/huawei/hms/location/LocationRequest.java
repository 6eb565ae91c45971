// Stand-in for the HMS Location Kit's LocationRequest (com.huawei.hms.location.LocationRequest).
package com.huawei.hms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /**
     * These are stored only; nothing reads them, unlike in HMS.
     */
    private int priority = PRIORITY_HIGH_ACCURACY;
    private long interval;
    private long fastestInterval;

    public LocationRequest setPriority(int priority) { this.priority = priority; return this; }
    public LocationRequest setInterval(long interval) { this.interval = interval; return this; }
    public LocationRequest setFastestInterval(long interval) { this.fastestInterval = interval; return this; }
}
