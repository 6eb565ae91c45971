/*
 * Full feedback sheet state, with the form nullable, selections keyed by string, and the match id
 * optional.
 */
package app.ui.compose2

import com.cyrovia.app.data.repository.FeedbackForm

data class FeedbackUiState(
    val visible: Boolean,
    val phase: FeedbackState,
    val form: FeedbackForm?,
    val selections: Map<String, FeedbackSelection>,
    val submitting: Boolean,
    val matchId: String? = null
)
