package app.ui.components

import analytics.Analytics
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

/** One parameter of an analytics event. */
data class EventParam(val key: String, val value: Any?)

/**
 * Logs an impression event once when this enters the composition (again only when [params] change),
 * under [event], with [params].
 */
@Composable
fun TrackImpression(params: List<EventParam>, event: String = "impression") {
    LaunchedEffect(params) {
        Analytics.track(event, params.associate { it.key to it.value })
    }
}
