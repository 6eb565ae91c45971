/*
 * Builds a click modifier inside composed so each element gets its own remembered state. An
 * optional content description is set as semantics ahead of the clickable part.
 */
package app.ui.modifier

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import feedback.ClickFeedback

/**
 * The app's click modifier: [onClickLabel] is read out for the action, [contentDescription] for
 * the element; [feedback] None leaves out the ripple.
 */
fun Modifier.appClickable(
    onClick: () -> Unit,
    enabled: Boolean = true,
    feedback: ClickFeedback = ClickFeedback.Button,
    onClickLabel: String? = null,
    contentDescription: String? = null,
): Modifier = composed {
    val described = if (contentDescription != null) semantics { this.contentDescription = contentDescription } else Modifier
    val clickable = if (feedback == ClickFeedback.None) {
        // Passing its own interaction source with a null indication draws no ripple; the other
        // branch keeps the theme's default indication.
        Modifier.clickable(remember { MutableInteractionSource() }, null, enabled, onClickLabel, null, onClick)
    } else {
        Modifier.clickable(enabled, onClickLabel, null, onClick)
    }
    described.then(clickable)
}
