/*
 * When the map is ready, turns off the zoom buttons and centres the camera on the stored point at
 * zoom level 16. It then attaches one MapCameraListener for moves and another for idles, and each
 * of them reads the latest callback from locationState. Finally the map is handed to onMap.
 */
package app.feature.match;

import androidx.compose.runtime.State;

import com.huawei.hms.maps.CameraUpdateFactory;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.OnMapReadyCallback;
import com.huawei.hms.maps.UiSettings;
import com.huawei.hms.maps.model.LatLng;

import kotlin.jvm.functions.Function1;

/**
 * Centres the map on the given point, reports camera moves and idles to the latest
 * location callback, then hands the map to [onMap].
 */
public final class MapCameraCallback implements OnMapReadyCallback {

    public final double latitude;
    public final double longitude;
    public final Function1 onMap;
    public final State locationState;

    public MapCameraCallback(double latitude, double longitude, Function1 onMap, State locationState) {
        this.latitude = latitude; this.longitude = longitude;
        this.onMap = onMap; this.locationState = locationState;
    }

    @Override
    public final void onMapReady(HuaweiMap huaweiMap) {
        UiSettings uiSettings = huaweiMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        huaweiMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(this.latitude, this.longitude),
                16.0f));
        State locationState = this.locationState;
        // The State itself is passed, not its value, so later changes to the callback reach both
        // listeners without re-registering them.
        huaweiMap.setOnCameraMoveListener(new MapCameraListener(huaweiMap, locationState));
        huaweiMap.setOnCameraIdleListener(new MapCameraListener(huaweiMap, locationState));
        // This runs last, so onMap receives a map that already has its listeners.
        this.onMap.invoke(huaweiMap);
    }
}
