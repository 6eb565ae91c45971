// Stand-in for the HMS Location Kit's LocationCallback (com.huawei.hms.location.LocationCallback).
package com.huawei.hms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }
}
