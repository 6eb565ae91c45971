// Stand-in for the HMS Map Kit's LatLng (com.huawei.hms.maps.model.LatLng).
package com.huawei.hms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
