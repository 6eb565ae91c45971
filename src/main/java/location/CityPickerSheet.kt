/*
 * Picks what the city sheet shows from the load flags and the regions in cities: a spinner, a
 * failure with retry, or the province-then-city picker marking the current selection.
 */
package location

import androidx.compose.runtime.Composable
import app.ui.components.EmptyState
import app.ui.components.TitledSheet
import com.cyrovia.app.data.model.LocationSelection
import com.cyrovia.app.data.model.ProvinceRegion
import components.LoadingIndicator
import pickers.LocationPickerSheet

/** The city picker over the region tree [cities]: loading, a failed load with its retry, or province then city. */
@Composable
fun CityPickerSheet(
    cities: List<*>,
    selected: LocationSelection?,
    onDismiss: () -> Unit,
    onSelect: (LocationSelection) -> Unit,
    visible: Boolean,
    isLoading: Boolean,
    error: String?,
    onRetry: () -> Unit,
) {
    // Entries that are not ProvinceRegion are dropped, so a list holding only other types counts
    // as empty.
    val regions = cities.filterIsInstance<ProvinceRegion>()
    when {
        // The spinner and the failure replace the picker only while no regions are held; once any
        // exist, the picker shows.
        isLoading && regions.isEmpty() -> TitledSheet(visible, onDismiss, "所在城市") { LoadingIndicator() }
        error != null && regions.isEmpty() -> TitledSheet(visible, onDismiss, "所在城市") {
            EmptyState("地区加载失败", message = error, actionLabel = "重试", onAction = onRetry)
        }
        else -> LocationPickerSheet.sheet(regions, selected, onDismiss, onSelect, null, visible, false, "所在城市", null, null)
    }
}
