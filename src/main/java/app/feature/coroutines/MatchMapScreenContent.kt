/*
 * Hosts a Huawei MapView in Compose and keeps it in step with the match list, the selection and
 * the user location. The view binder gets the map asynchronously and stores it in mapState. Two
 * effects keyed on that state then draw markers and move the camera. They share cameraMoved, so
 * the first placement jumps with a zoom and later location focuses pan. Marker clicks and
 * camera-idle bounds flow back out through the adapters.
 */
package app.feature.coroutines

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.feature.match.MatchCallbackAdapter
import com.huawei.hms.maps.CameraUpdateFactory
import com.huawei.hms.maps.HuaweiMap
import com.huawei.hms.maps.MapView
import com.huawei.hms.maps.model.BitmapDescriptor
import com.huawei.hms.maps.model.LatLng
import com.huawei.hms.maps.model.MarkerOptions
import com.cyrovia.app.model.MatchMapItem

@Composable
fun MatchMapScreenContent(
    matches: List<MatchMapItem>,
    markerIcons: Map<String, BitmapDescriptor>,
    selectedMatchId: String?,
    userLocation: MatchMapUserLocation?,
    userLocationFocusRevision: Long,
    onMarkerClick: MatchCallbackAdapter,
    onCameraIdle: MatchCallbackAdapter,
    onMapLoaded: () -> Unit,
    modifier: Modifier
) {
    val mapState = remember { mutableStateOf<HuaweiMap?>(null) }
    // Shared by both effects: whichever first runs with a map places the camera with a zoom, then
    // the flag stays true.
    val cameraMoved = remember { mutableStateOf(false) }

    // Bumping userLocationFocusRevision reruns the focus even when the location equals the last
    // one. A null map or location does nothing.
    LaunchedEffect(userLocation, userLocationFocusRevision, mapState.value) {
        val currentLocation = userLocation
        val activeMap = mapState.value
        if (activeMap != null && currentLocation != null) {
            val target = LatLng(currentLocation.latitude, currentLocation.longitude)
            if (!cameraMoved.value) {
                activeMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 13f))
                cameraMoved.value = true
            } else {
                // Later focuses pan to the target and keep the current zoom level.
                activeMap.animateCamera(CameraUpdateFactory.newLatLng(target))
            }
        }
    }

    // Keyed on Unit, so the dispose block runs only when the composable leaves composition.
    DisposableEffect(Unit) {
        onDispose {
            mapState.value = null
        }
    }

    Box(modifier = modifier) {
        // The factory creates the MapView with no saved state bundle. Update hands it to
        // MatchMapViewBinder, whose async callback fills mapState.
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { ctx ->
                MapView(ctx).also { mapView ->
                    mapView.onCreate(null)
                }
            },
            update = MatchMapViewBinder(mapState, onMapLoaded, onCameraIdle)
        )
    }

    LaunchedEffect(matches, selectedMatchId, mapState.value) {
        // Clearing first means any change of matches, selection or map rebuilds every marker from
        // scratch.
        mapState.value?.let { map ->
            map.clear()
            val fallbackTarget = DefaultMapCenter
            // Each marker is anchored at its bottom center, so the pin's tip sits on the match
            // position.
            matches.forEach { match ->
                val marker = MarkerOptions()
                    .position(LatLng(match.latitude, match.longitude))
                    .title(match.matchId)
                    .snippet(match.title)
                    .anchor(0.5f, 1f)
                // Matches with no entry in markerIcons keep the default marker icon.
                markerIcons[match.matchId]?.let(marker::icon)
                // Raising the selected marker's zIndex draws it above overlapping markers.
                if (selectedMatchId == match.matchId) {
                    marker.zIndex(10f)
                }
                map.addMarker(marker)
            }
            map.setOnMarkerClickListener { marker ->
                // The title holds the matchId (set above); the click is consumed.
                onMarkerClick.invoke(marker.title)
                true
            }

            // Position the camera only once: on the first match, or on the default center when there is none.
            if (!cameraMoved.value) {
                val focus = matches.firstOrNull()?.let { LatLng(it.latitude, it.longitude) }
                    ?: fallbackTarget
                // Example: an empty list focuses DefaultMapCenter at zoom 11. With three matches,
                // the camera goes to the first one at zoom 13.
                val zoom = if (matches.isEmpty()) 11f else 13f
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(focus, zoom))
                cameraMoved.value = true
            }
        }
    }
}

/** Where the camera starts when there is no match to show (central Shanghai). */
val DefaultMapCenter = LatLng(31.2304, 121.4737)
