package app.match.ui

import com.huawei.hms.maps.HuaweiMap
import com.huawei.hms.maps.model.LatLng

// Forwards map clicks and the map-loaded event to the same callback.
class MapEventListener(private val callback: () -> Unit) :
    HuaweiMap.OnMapClickListener,
    HuaweiMap.OnMapLoadedCallback {

    /**
     * Clicks and load both fire the callback, so it cannot tell which occurred.
     */
    override fun onMapClick(lng: LatLng) { callback() }

    override fun onMapLoaded() { callback() }
}
