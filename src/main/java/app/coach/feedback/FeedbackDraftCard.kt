/*
 * Draws one student's feedback card with no state of its own. The text field and the focus chips
 * show the draft's values and pass edits up through onTextChange and onToggleFocus, so the screen
 * only changes once the caller updates the draft.
 */
package app.coach.feedback

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.coach.ui2.FeedbackDraft
import app.coach.ui2.TennisTerms
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.AppCard
import app.ui.components.SelectableChip

/**
 * One student's feedback draft: the position label, the student's name, the draft text and the
 * focus chips (TennisTerms' focuses, the picked ones selected). Only the [active] card can be edited.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FeedbackDraftCard(
    draft: FeedbackDraft,
    positionLabel: String,
    title: String?,
    active: Boolean,
    onTextChange: (String) -> Unit,
    onToggleFocus: (String) -> Unit,
) {
    val colors = LocalAppColors.current
    AppCard(modifier = Modifier.fillMaxWidth()) {
        Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
            Text(positionLabel, color = colors.textTertiary)
            // A null title leaves only the name; with both, they read "name · title".
            Text(listOfNotNull(draft.name, title).joinToString(" · "), color = colors.textPrimary)
            // The field always shows draft.text, so typed text only appears after the caller
            // stores it; the field is disabled when the card is not active.
            OutlinedTextField(draft.text, onTextChange, Modifier.fillMaxWidth(), enabled = active)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                // A chip is selected when its key is in draft.focus, and tapping it passes that
                // key to be toggled.
                TennisTerms.focusOptions.forEach { (key, label) ->
                    SelectableChip(label, key in draft.focus, { onToggleFocus(key) }, enabled = active)
                }
            }
        }
    }
}
