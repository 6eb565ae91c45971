/*
 * Builds click handlers for a circle form and a venue search, using Compose MutableState holders
 * passed in by the caller. submitFormAction reads the field values only when it is invoked and
 * hands them to onConfirm. selectSuggestionAction records a chosen VenueSuggestion and recentres a
 * Huawei map on it.
 */
package app.circles.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import app.feature.match.VenueSuggestion
import com.huawei.hms.maps.CameraUpdateFactory
import com.huawei.hms.maps.HuaweiMap
import com.huawei.hms.maps.model.LatLng

/**
 * Blank optional strings become null, and zoom is kept only as a positive Int: "12" gives 12,
 * while "0" or "abc" give null. The name is trimmed but never turned into null, and both lists
 * pass through unchanged.
 */
fun submitFormAction(
    onConfirm: (String, String?, String?, String?, Int?, List<String>, List<String>) -> Unit,
    nameState: MutableState<String>,
    contactState: MutableState<String>,
    tagsState: MutableState<String>,
    locationNameState: MutableState<String>,
    zoomState: MutableState<String>,
    mapRef: MutableState<List<String>>,
    controller: MutableState<List<String>>
): () -> Unit = {
    onConfirm(
        nameState.value.trim(),
        contactState.value.trim().ifBlank { null },
        tagsState.value.trim().ifBlank { null },
        locationNameState.value.trim().ifBlank { null },
        zoomState.value.toIntOrNull()?.takeIf { it > 0 },
        mapRef.value,
        controller.value
    )
}

/**
 * Clears the query and the suggestion list and drops focus before storing the coordinates. If no
 * map is set yet, the camera move is skipped but the coordinates are still kept; otherwise the
 * camera moves to them at zoom 16.
 */
fun selectSuggestionAction(
    suggestion: VenueSuggestion,
    focusManager: FocusManager,
    selectedState: MutableState<VenueSuggestion?>,
    queryState: MutableState<String>,
    suggestionsState: MutableState<List<VenueSuggestion>>,
    latitudeState: MutableState<Double>,
    longitudeState: MutableState<Double>,
    mapState: MutableState<HuaweiMap?>
): () -> Unit = {
    selectedState.value = suggestion
    queryState.value = ""
    suggestionsState.value = emptyList()
    focusManager.clearFocus()
    latitudeState.value = suggestion.latitude
    val longitude = suggestion.longitude
    longitudeState.value = longitude
    val latitude = suggestion.latitude
    val map = mapState.value
    map?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), 16f))
}
