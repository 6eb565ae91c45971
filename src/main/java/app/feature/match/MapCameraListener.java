/*
 * Serves as camera-move, camera-idle and marker-click listener for one map. Each event looks up
 * the current callback in locationState and calls it with a latitude and longitude boxed as
 * Double. The callback is read at event time, so replacing it in the State takes effect on the
 * next event.
 */
package app.feature.match;

import androidx.compose.runtime.State;

import com.huawei.hms.maps.CameraUpdateFactory;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.Marker;

import kotlin.jvm.functions.Function2;

/**
 * Reports the camera target, or the position of a tapped marker, to the latest location callback.
 */
public final class MapCameraListener implements HuaweiMap.OnCameraMoveListener, HuaweiMap.OnCameraIdleListener, HuaweiMap.OnMarkerClickListener {

    public final HuaweiMap map;
    public final State locationState;

    public MapCameraListener(HuaweiMap huaweiMap, State locationState) {
        this.map = huaweiMap;
        this.locationState = locationState;
    }

    @Override
    public void onCameraIdle() {
        CameraPosition cameraPosition = this.map.getCameraPosition();
        LatLng latLng = cameraPosition.target;
        double latitude = latLng.latitude;
        double longitude = latLng.longitude;
        String[] permissions = VenuePickerKt.locationPermissions;
        // The State must hold a Function2, and any other value fails this cast with
        // ClassCastException.
        Function2 onLocation = (Function2) this.locationState.getValue();
        onLocation.invoke(Double.valueOf(latitude), Double.valueOf(longitude));
    }

    @Override
    public void onCameraMove() {
        // Move events fire repeatedly during a gesture, so the callback can receive many positions
        // before the idle event.
        CameraPosition cameraPosition = this.map.getCameraPosition();
        LatLng latLng = cameraPosition.target;
        double latitude = latLng.latitude;
        double longitude = latLng.longitude;
        String[] permissions = VenuePickerKt.locationPermissions;
        Function2 onLocation = (Function2) this.locationState.getValue();
        onLocation.invoke(Double.valueOf(latitude), Double.valueOf(longitude));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        // animateCamera moves the camera gradually, so the position reported below is taken from
        // the marker rather than from the camera target.
        this.map.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        String[] permissions = VenuePickerKt.locationPermissions;
        Function2 onLocation = (Function2) this.locationState.getValue();
        onLocation.invoke(Double.valueOf(marker.getPosition().latitude), Double.valueOf(marker.getPosition().longitude));
        // Returning true reports the click as handled by this listener.
        return true;
    }
}
