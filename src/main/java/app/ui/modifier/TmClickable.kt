package app.ui.modifier

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.semantics.Role
import feedback.ClickFeedback

/**
 * The UI kit's click modifier: [label] is read out for the action, [role] tells what the element
 * is, [feedback] None leaves out the ripple; [interactionSource] is shared with the caller when given.
 */
fun Modifier.tmClickable(
    onClick: () -> Unit,
    enabled: Boolean = true,
    feedback: ClickFeedback = ClickFeedback.Button,
    role: Role? = null,
    label: String? = null,
    interactionSource: MutableInteractionSource? = null,
    onClickLabel: String? = label,
): Modifier = composed {
    val source = interactionSource ?: remember { MutableInteractionSource() }
    val indication = if (feedback == ClickFeedback.None) null else LocalIndication.current
    clickable(source, indication, enabled, onClickLabel, role, onClick)
}
