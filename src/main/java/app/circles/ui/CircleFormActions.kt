/*
 * Chooses between two destructive rows using the dissolve flag. Tapping either row only sets the
 * shared showConfirm flag to true. The dissolve or leave itself therefore runs wherever that flag
 * is observed, not in this row.
 */
package app.circles.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DeleteForever
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import designsystem.TmActionRow
import widgets.leaveIcon

/** Dissolve or leave row of the circle settings form, disabled while [state] is busy. */
@Composable
internal fun CircleFormActions(state: CircleSettingsUiState, showConfirm: MutableState<Boolean>, dissolve: Boolean) {
    if (dissolve) {
        TmActionRow(
            title = "解散球圈",
            onClick = { showConfirm.value = true },
            icon = Icons.Outlined.DeleteForever,
            showChevron = false,
            destructive = true,
            enabled = !state.isBusy,
        )
    } else {
        // This row matches the dissolve row except for its title and icon, so both paths share the
        // same busy gating and confirm flow.
        TmActionRow(
            title = "退出球圈",
            onClick = { showConfirm.value = true },
            icon = leaveIcon(),
            showChevron = false,
            destructive = true,
            enabled = !state.isBusy,
        )
    }
}
