/*
 * Forwards the host lifecycle's start, resume, pause and stop events to the map view, and ignores
 * create, destroy and any other events. Both kind branches forward the same four events, so kind
 * does not change behaviour.
 */
package app.feature.match

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.huawei.hms.maps.MapView

/** Forwards lifecycle events to the map view. */
class MapViewLifecycleObserver(
  @JvmField val mapView: MapView,
  @JvmField val kind: Int,
) : LifecycleEventObserver {
  override fun onStateChanged(
    source: LifecycleOwner,
    event: Lifecycle.Event,
  ) { when ( kind ) {
    0 -> when ( event ) {
      Lifecycle.Event.ON_START -> mapView.onStart()
      Lifecycle.Event.ON_RESUME -> mapView.onResume()
      Lifecycle.Event.ON_PAUSE -> mapView.onPause()
      Lifecycle.Event.ON_STOP -> mapView.onStop()
      else -> Unit
    }
    else -> when ( event ) {
      Lifecycle.Event.ON_START -> mapView.onStart()
      Lifecycle.Event.ON_RESUME -> mapView.onResume()
      Lifecycle.Event.ON_PAUSE -> mapView.onPause()
      Lifecycle.Event.ON_STOP -> mapView.onStop()
      else -> Unit
    }
  } }
}
