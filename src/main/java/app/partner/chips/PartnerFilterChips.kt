package app.partner.chips

import androidx.compose.foundation.lazy.LazyListScope
import app.partner.CoachCertificationState
import app.partner.FilterItem
import app.ui.components.ComposeHelpers

/** One chip per day filter, the selected one marked; a tap hands the chip to the state's callback. */
fun LazyListScope.partnerFilterChips(content: FilterItem, state: CoachCertificationState) {
    items(content.chips.size, key = { content.chips[it].kind.name }) { index ->
        val chip = content.chips[index]
        ComposeHelpers.FilterOptionChip(chip.label, chip.selected, { state.onChipClick(chip) })
    }
}
