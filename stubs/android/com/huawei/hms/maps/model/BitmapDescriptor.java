// Stand-in for the HMS Map Kit's BitmapDescriptor (com.huawei.hms.maps.model.BitmapDescriptor): a marker icon.
package com.huawei.hms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
