/*
 * Searches venues by name in a bottom sheet and lets the user confirm one. Pressing search starts
 * a coroutine that first settles the point to search around, then stores the suggestions, which
 * recompose as one chip each. Tapping a chip reports its coordinates and label through
 * onConfirmed. The searching flag drives the button's loading look and hides the no-result line
 * while a search runs.
 */
package app.ui.map

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import app.feature.match.VenueSuggestion
import app.theme.LocalAppColors
import app.ui.components.FormTextField
import app.ui.components.TmBottomSheet
import app.ui.components.TmButton
import app.ui.components.TmChip
import kotlinx.coroutines.launch

/**
 * Picks a venue: a name searched around ([latitude], [longitude]), or around the device's place ([onLocate]) when
 * no point is given; a picked place goes to [onConfirmed] (latitude, longitude, its address or name).
 */
@Composable
fun VenueMapPicker(
    latitude: Double,
    longitude: Double,
    onDismiss: () -> Unit,
    onConfirmed: (Double, Double, String) -> Unit,
    onSearch: suspend (String, Double, Double) -> List<VenueSuggestion>,
    onLocate: suspend () -> Pair<Double, Double>?,
) {
    var query by remember { mutableStateOf("") }
    var results by remember { mutableStateOf<List<VenueSuggestion>>(emptyList()) }
    var searching by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    TmBottomSheet(true, onDismiss, title = "选择球场位置") {
        FormTextField(query, { query = it }, placeholder = "搜索球场名称")
        TmButton("搜索", {
            searching = true
            scope.launch {
                // A point of exactly (0.0, 0.0) counts as none given, so the device's place is
                // asked for; if onLocate returns null, the search still runs around (0.0, 0.0).
                val (lat, lng) = if (latitude != 0.0 || longitude != 0.0) latitude to longitude else onLocate() ?: (0.0 to 0.0)
                results = onSearch(query, lat, lng)
                searching = false
            }
        }, loading = searching)
        results.forEach { venue ->
            TmChip(venue.title + (venue.address?.let { " · $it" } ?: ""), false, {
                // The address is preferred as the label; a venue with no address reports its
                // title.
                onConfirmed(venue.latitude, venue.longitude, venue.address ?: venue.title)
            })
        }
        if (!searching && results.isEmpty() && query.isNotBlank()) {
            Text("没有找到，换个关键词试试", color = LocalAppColors.current.textSecondary)
        }
    }
}
