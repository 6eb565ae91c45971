/*
 * Serves as the AndroidView update function. Each call asks the MapView for its map
 * asynchronously.
 */
package app.feature.coroutines

import androidx.compose.runtime.MutableState
import app.feature.match.MatchCallbackAdapter
import com.huawei.hms.maps.HuaweiMap
import com.huawei.hms.maps.MapView

class MatchMapViewBinder(
    private val mapState: MutableState<HuaweiMap?>,
    private val onMapLoaded: () -> Unit,
    private val onCameraIdle: MatchCallbackAdapter
) : (MapView) -> Unit {
    override fun invoke(view: MapView) {
        // The callback stores the map in mapState and attaches the loaded and camera-idle
        // listeners.
        view.getMapAsync(MatchMapReadyCallback(mapState, onMapLoaded, onCameraIdle))
    }
}
