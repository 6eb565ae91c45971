/*
 * Takes a view that must be a MapView and asks it, asynchronously, to run a MapLocationCallback
 * built from the stored coordinates.
 */
package app.feature.match

import com.huawei.hms.maps.MapView

class MapCenterInitializer(private val latitude: Double, private val longitude: Double) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        (p1 as MapView).getMapAsync(MapLocationCallback(latitude, longitude))
    }
}
