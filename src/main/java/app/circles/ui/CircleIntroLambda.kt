/*
 * Renders one of three parts of the circle settings form: a one-line name field, a multi-line
 * description field, or a flow row whose content is drawn by CircleEditContent with kind 5. Values
 * are read from CircleSettingsUiState, edits go to the CircleSettingsActions callbacks, and both
 * text fields are disabled unless canManage is true.
 */
package app.circles.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.runtime.Composer
import app.theme.AppSpacing
import app.ui.components.NumberTextField
import app.ui.util.composeWith
import androidx.compose.foundation.layout.ExperimentalLayoutApi

/**
 * Content of the circle settings form; [kind] selects the name field (0),
 * the description field (1) or the option row (anything else).
 */
@OptIn(ExperimentalLayoutApi::class)
class CircleIntroLambda(
    private val circleState: CircleSettingsUiState,
    private val circleParams: CircleSettingsActions,
    private val kind: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Nothing changed since the last composition.
        if ((changed and 0xb) == 2 && composer.skipping) {
            // skipToGroupEnd keeps this group's previous output; the early return stops it being
            // composed a second time.
            composer.skipToGroupEnd()
            return
        }
        // kind is fixed per instance, so an instance renders the same branch on every composition.
        composeWith(composer) { when (kind) {
            // The name is capped at 30 characters and is editable only by managers.
            0 -> NumberTextField(
                value = circleState.draftName,
                onValueChange = circleParams.onNameChange,
                label = "球圈名称",
                maxLength = 30,
                enabled = circleState.canManage
            )

            // The description allows up to 200 characters and always shows at least three lines.
            1 -> NumberTextField(
                value = circleState.draftDescription,
                onValueChange = circleParams.onDescriptionChange,
                label = "写写球圈的玩法、水平和常去的球场",
                maxLength = 200,
                singleLine = false,
                minLines = 3,
                enabled = circleState.canManage
            )

            else -> FlowRow(
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
                content = { CircleEditContent(circleState, circleParams, 5).Content() }
            )
        } }
    }
}
