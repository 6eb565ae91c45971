/*
 * Receives the Huawei map once it is ready and publishes it into the shared mapState. It then
 * wires the loaded and camera-idle callbacks and fixes the gesture and control settings.
 * MatchMapViewBinder creates it. Setting the state wakes the screen's effects that are keyed on
 * mapState.
 */
package app.feature.coroutines

import androidx.compose.runtime.MutableState
import app.feature.match.MatchCallbackAdapter
import app.match.ui.MapEventListener
import com.huawei.hms.maps.HuaweiMap
import com.huawei.hms.maps.OnMapReadyCallback
import com.cyrovia.app.model.MatchMapBounds

class MatchMapReadyCallback(
    private val mapState: MutableState<HuaweiMap?>,
    private val onMapLoaded: () -> Unit,
    private val onCameraIdle: MatchCallbackAdapter
) : OnMapReadyCallback {
    override fun onMapReady(map: HuaweiMap) {
        // Writing the map here is what lets MatchMapScreenContent's effects keyed on
        // mapState.value draw markers and move the camera.
        mapState.value = map
        map.setOnMapLoadedCallback(MapEventListener(onMapLoaded))
        map.uiSettings.apply {
            isScrollGesturesEnabled = true
            isZoomGesturesEnabled = true
            isRotateGesturesEnabled = true
            isTiltGesturesEnabled = true
            isCompassEnabled = true
            // Built-in zoom buttons and the my-location button stay hidden, while all touch
            // gestures and the compass stay on.
            isZoomControlsEnabled = false
            isMyLocationButtonEnabled = false
        }
        map.setOnCameraIdleListener {
            // Reports the visible area once the camera settles.
            val bounds = map.projection.visibleRegion.latLngBounds
            // Passes northeast latitude, southwest latitude, northeast longitude and southwest
            // longitude, in that order.
            onCameraIdle.invoke(MatchMapBounds(bounds.northeast.latitude, bounds.southwest.latitude, bounds.northeast.longitude, bounds.southwest.longitude))
        }
    }
}
