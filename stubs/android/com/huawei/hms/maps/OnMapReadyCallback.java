// Stand-in for the HMS Map Kit's OnMapReadyCallback (com.huawei.hms.maps.OnMapReadyCallback).
package com.huawei.hms.maps;

public interface OnMapReadyCallback {
    void onMapReady(HuaweiMap map);
}
