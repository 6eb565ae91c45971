/*
 * Shows a modal bottom sheet only while visible is true, with an optional title row above the
 * caller's content in a full-width column. The dismissible flag is checked in two places, the
 * sheet state's value-change check and the dismiss request, so a sheet that is not dismissible
 * stays open until the caller sets visible to false.
 */
package app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.format.LocalTmTypography
import app.format.TmShapes
import app.theme.AppSpacing
import app.theme.LocalAppColors

/**
 * A bottom sheet with an optional title, shown while [visible]. A sheet that is not
 * [dismissible] ignores outside taps and the back gesture until its content closes it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TitledSheet(
    visible: Boolean,
    onDismiss: () -> Unit,
    title: String? = null,
    dismissible: Boolean = true,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Returning early drops the sheet from composition, so it closes when the caller sets visible
    // to false, usually from onDismiss.
    if (!visible) return
    val colors = LocalAppColors.current
    // skipPartiallyExpanded opens the sheet at full height; confirmValueChange returns
    // dismissible, so a sheet that is not dismissible refuses state changes such as a swipe down
    // to hidden.
    val state = rememberModalBottomSheetState(skipPartiallyExpanded = true, confirmValueChange = { dismissible })
    // onDismissRequest forwards to onDismiss only when dismissible, matching the state check
    // above.
    ModalBottomSheet(
        onDismissRequest = { if (dismissible) onDismiss() },
        sheetState = state,
        shape = TmShapes.sheet,
        containerColor = colors.surface,
    ) {
        // navigationBarsPadding keeps the last content above the system navigation bar, and the lg
        // bottom padding adds space below it.
        Column(
            Modifier.fillMaxWidth().navigationBarsPadding().padding(bottom = AppSpacing.lg),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.xs),
        ) {
            if (title != null) {
                Text(
                    title,
                    Modifier.padding(horizontal = AppSpacing.lg, vertical = AppSpacing.sm),
                    color = colors.textPrimary,
                    style = LocalTmTypography.current.title2,
                )
            }
            content()
        }
    }
}
