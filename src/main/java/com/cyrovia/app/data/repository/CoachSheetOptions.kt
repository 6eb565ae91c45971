package com.cyrovia.app.data.repository

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import app.ui.components.TmOptionRow

/** One choice of a settings list: [key] is the stored value, [label] what the row shows. */
data class SettingOption(val key: String, val label: String)

/**
 * The two rows of a two-way choice sheet. A null label falls back to the first/second default wording
 * of the sheet, 确定 and 取消.
 */
@Composable
fun SheetOptionPair(onFirst: () -> Unit, onSecond: () -> Unit, firstLabel: String?, secondLabel: String?) {
    TmOptionRow(firstLabel ?: "确定", onFirst, showChevron = false)
    TmOptionRow(secondLabel ?: "取消", onSecond, showChevron = false)
}

/** The student's billing choice: "package" deducts lessons, "per_class" settles each class. */
@Composable
fun BillingModeOptions(current: String, onSelect: (String) -> Unit) {
    for ((mode, label) in listOf("package" to "扣课时", "per_class" to "按次结")) {
        TmOptionRow(label, { onSelect(mode) }, showChevron = false, showCheckmark = true, selected = mode == current)
    }
}
