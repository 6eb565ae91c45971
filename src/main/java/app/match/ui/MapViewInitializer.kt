package app.match.ui

import com.huawei.hms.maps.MapView

// Requests the map asynchronously and hands it to a MapReadyCallback.
class MapViewInitializer(
    private val latitude: Double,
    private val longitude: Double,
    private val title: String,
    private val onReady: () -> Unit,
    private val animate: Boolean,
) : (MapView) -> Unit {

    override fun invoke(view: MapView) {
        // Returns at once; the map reaches the callback later, and nothing here waits for it.
        view.getMapAsync(
            MapReadyCallback(latitude, longitude, title, onReady, animate)
        )
    }
}
