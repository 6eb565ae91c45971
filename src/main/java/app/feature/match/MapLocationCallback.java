/*
 * Shows a fixed preview of one point: scroll and zoom gestures and the zoom buttons are disabled,
 * the camera sits on the stored point at zoom level 16, and a single marker marks it.
 */
package app.feature.match;

import com.huawei.hms.maps.CameraUpdateFactory;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.OnMapReadyCallback;
import com.huawei.hms.maps.UiSettings;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.MarkerOptions;

/**
 * Shows a fixed, non-interactive map centred on one point, with a marker on it.
 */
public final class MapLocationCallback implements OnMapReadyCallback {
    public final double latitude;
    public final double longitude;

    public MapLocationCallback(double latitude, double longitude) { this.latitude = latitude; this.longitude = longitude; }

    @Override
    public final void onMapReady(HuaweiMap huaweiMap) {
        UiSettings uiSettings = huaweiMap.getUiSettings();
        // With the gestures off, the user cannot move the view away from the point.
        uiSettings.setScrollGesturesEnabled(false);
        uiSettings.setZoomGesturesEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        LatLng latLng = new LatLng(this.latitude, this.longitude);
        huaweiMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));
        // Clearing before adding means a repeated onMapReady still shows only one marker.
        huaweiMap.clear();
        huaweiMap.addMarker(new MarkerOptions().position(latLng));
    }
}
