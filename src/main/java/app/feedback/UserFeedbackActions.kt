package app.feedback

import app.callbacks.MultiActionLambda
import app.coach.ui.ActionLambda
import app.navigation3.NavActions

/**
 * Groups the feedback screen's callbacks so they pass down as one value.
 */
data class UserFeedbackActions(
    val onBack: NavActions,
    val onType: (UserFeedbackType) -> Unit,
    val onContent: (String) -> Unit,
    val onContact: (String) -> Unit,
    val onAddScreenshot: () -> Unit,
    val onRemoveScreenshot: (Int) -> Unit,
    val onClearDraft: ActionLambda,
    val onSubmit: MultiActionLambda
)
