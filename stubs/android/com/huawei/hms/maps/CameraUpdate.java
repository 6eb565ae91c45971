// Stand-in for the HMS Map Kit's CameraUpdate (com.huawei.hms.maps.CameraUpdate): a change of the camera position.
package com.huawei.hms.maps;

import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final Float zoom;
    private final float zoomBy;

    CameraUpdate(LatLng target, Float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    CameraPosition apply(CameraPosition from) {
        LatLng newTarget = target != null ? target : from.target;
        float newZoom = zoom != null ? zoom : from.zoom + zoomBy;
        return new CameraPosition(newTarget, newZoom);
    }
}
