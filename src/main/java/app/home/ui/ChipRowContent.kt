/*
 * Renders one FlowRow's chips: kind 0 shows time-slot chips, any other kind shows distance chips;
 * each chip takes its selected flag from the draft in state and reports clicks through the actions
 * object.
 */
package app.home.ui

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import app.ui.components.ComposeHelpers

/**
 * 时段 chip 行（kind 0）与距离 chip 行（kind 1），作为 FlowRow 的内容。
 */
class ChipRowContent(
    private val state: PlayIntentUiState,
    private val viewModel: PlayIntentSheetActions,
    private val kind: Int,
) {

    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    fun invoke(
        scope: FlowRowScope,
    ) {
        // Any kind other than 0 falls through to the distance branch.
        when (kind) {
            0 -> for (slot in ChipOptions.slots) {
                ComposeHelpers.ChoiceChip(
                    text = slot.label,
                    selected = state.draftSlot == slot,
                    onClick = ({ viewModel.onSlotChange(slot) })
                )
            }
            else -> for (km in DistanceOptions.radii) {
                // The label appends the kilometre suffix to the radius, e.g. 5 gives "5 公里内".
                ComposeHelpers.ChoiceChip(
                    text = "$km 公里内",
                    selected = state.draftRadiusKm == km,
                    onClick = ({ viewModel.onRadiusChange(km) })
                )
            }
        }
    }
}
