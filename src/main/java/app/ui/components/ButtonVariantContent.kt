/*
 * Three pass-through composables hand their arguments straight to LabeledText, InfoRow and
 * IconActionButton, adding nothing.
 */
package app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import controls.IconActionButton
import widgets.InfoRow

@Composable
fun LabeledTextContent(
    label: String,
    modifier: Modifier,
    enabled: Boolean,
    value: String,
    content: @Composable () -> Unit,
) {
    // Arguments are positional, so this order, with enabled before value, must match LabeledText's
    // parameters or the two would be swapped.
    LabeledText(label, modifier, enabled, value, content)
}

@Composable
fun InfoRowContent(
    label: String,
    modifier: Modifier,
    value: String,
    enabled: Boolean,
    content: @Composable () -> Unit,
) {
    // InfoRow receives value before enabled, the reverse of the LabeledText call above, so the two
    // wrappers do not share an argument order.
    InfoRow(label, modifier, value, enabled, content)
}

@Composable
fun IconActionButtonContent(
    icon: ImageVector,
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier,
    enabled: Boolean,
) {
    IconActionButton(icon, contentDescription, onClick, modifier, enabled)
}
