/*
 * Shows a two-level region picker in one sheet. A remembered province decides whether the list
 * shows provinces with optional shortcut rows, or that province's cities. Tapping a city, or the
 * whole province when allowed, reports a LocationSelection.
 */
package pickers

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.TitledSheet
import com.cyrovia.app.data.model.LocationSelection
import com.cyrovia.app.data.model.ProvinceRegion

/** The region picker sheet: a province, then one of its cities. */
object LocationPickerSheet {
    /**
     * [initial] opens the sheet on its province; [suggested] (the GPS fix) and [onClear] (the
     * nationwide choice) are offered above the list when given; [allowUnlimited] adds the
     * province itself as a choice; [onBack] leaves the sheet from the province level.
     */
    @Composable
    fun sheet(
        regions: List<ProvinceRegion>,
        initial: LocationSelection?,
        onDismiss: () -> Any?,
        onConfirm: (LocationSelection) -> Unit,
        suggested: LocationSelection?,
        visible: Boolean,
        allowUnlimited: Boolean,
        title: String?,
        onBack: (() -> Any?)?,
        onClear: (() -> Any?)?,
    ) {
        // The province resets to the one named by initial whenever visible or initial changes;
        // with no match, such as a null initial, the sheet starts at the province list.
        var province by remember(visible, initial) { mutableStateOf(regions.firstOrNull { it.name == initial?.province }) }
        TitledSheet(visible, { onDismiss() }, title ?: "\u9009\u62e9\u5730\u533a") {
            // Copying province into a local lets the city branch use it smart-cast to non-null.
            val open = province
            LazyColumn(Modifier.fillMaxWidth().heightIn(max = 480.dp)) {
                if (open == null) {
                    if (suggested != null && !suggested.isEmpty()) {
                        item { PickerRow("\u5f53\u524d\u5b9a\u4f4d\uff1a" + suggested.display()) { onConfirm(suggested) } }
                    }
                    if (onClear != null) item { PickerRow("\u5168\u56fd") { onClear() } }
                    if (onBack != null) item { PickerRow("\u8fd4\u56de") { onBack() } }
                    // Tapping a province only changes the remembered state, so the list recomposes
                    // into that province's cities without closing the sheet.
                    items(regions.size) { i -> PickerRow(regions[i].name) { province = regions[i] } }
                } else {
                    // This first city-level row clears the province and goes back to the province
                    // list.
                    item { PickerRow("\u2039 " + open.name) { province = null } }
                    if (allowUnlimited) item { PickerRow("\u5168" + open.name) { onConfirm(LocationSelection(open.name)) } }
                    items(open.cities.size) { i ->
                        val city = open.cities[i]
                        // A city is marked by name only, so the same city name under another
                        // province also shows as selected.
                        PickerRow(city.name, initial?.city == city.name) { onConfirm(LocationSelection(open.name, city.name)) }
                    }
                }
            }
        }
    }

    @Composable
    private fun PickerRow(label: String, selected: Boolean = false, onClick: () -> Unit) {
        val colors = LocalAppColors.current
        // The whole row width is clickable, and a selected row uses the accent colour instead of
        // the primary text colour.
        Text(label, Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = AppSpacing.lg, vertical = AppSpacing.sm),
            color = if (selected) colors.accent else colors.textPrimary)
    }
}
