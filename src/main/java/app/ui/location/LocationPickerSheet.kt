package app.ui.location

import androidx.compose.runtime.Composable
import app.ui.components.EmptyState
import app.ui.components.TitledSheet
import com.cyrovia.app.data.model.LocationSelection
import com.cyrovia.app.data.model.ProvinceRegion

/**
 * The region picker over [options] (pickers.LocationPickerSheet's sheet), opened on [selected]. While the regions
 * load or after they failed, the sheet shows that instead, with [onRetry].
 */
@Composable
fun LocationPickerSheet(
    options: List<ProvinceRegion>,
    selected: LocationSelection?,
    onDismiss: () -> Unit,
    onConfirm: (LocationSelection) -> Unit,
    visible: Boolean,
    isLoading: Boolean,
    error: String?,
    onRetry: () -> Unit,
) {
    if (options.isEmpty() && (isLoading || error != null)) {
        TitledSheet(visible, onDismiss, "选择地区") {
            if (isLoading) EmptyState(title = "正在加载地区…")
            else EmptyState(title = "地区没加载出来", message = error, actionLabel = "重试", onAction = onRetry)
        }
        return
    }
    pickers.LocationPickerSheet.sheet(options, selected, onDismiss, onConfirm, null, visible, false, null, null, null)
}
