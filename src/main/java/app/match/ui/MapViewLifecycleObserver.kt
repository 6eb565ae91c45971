/*
 * Forwards resume, start, stop, pause and destroy events from whatever lifecycle this observer is
 * added to onto the same-named MapView methods. Both branches of every when call the same method,
 * so kind has no effect, and onCreate keeps the interface's empty default.
 */
package app.match.ui

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.huawei.hms.maps.MapView

class MapViewLifecycleObserver(
    @JvmField val mapView: MapView,
    @JvmField val kind: Int,
) : DefaultLifecycleObserver {

    /**
     * Each when is an expression, so every override returns the Unit of its MapView call.
     */
    override fun onResume(owner: LifecycleOwner) =
        when(kind) {
            0 -> mapView.onResume()
            else -> mapView.onResume()
        }

    override fun onStart(owner: LifecycleOwner) =
        when(kind) {
            0 -> mapView.onStart()
            else -> mapView.onStart()
        }


    override fun onStop(owner: LifecycleOwner) =
        when(kind) {
            0 -> mapView.onStop()
            else -> mapView.onStop()
        }

    override fun onPause(owner: LifecycleOwner) =
        when(kind) {
            0 -> mapView.onPause()
            else -> mapView.onPause()
        }

    override fun onDestroy(owner: LifecycleOwner) =
        when(kind) {
            0 -> mapView.onDestroy()
            else -> mapView.onDestroy()
        }
}
