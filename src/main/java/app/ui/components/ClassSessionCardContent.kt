/*
 * Adapts caller arguments to ClassSessionCard's parameter names: model becomes ui, starting
 * becomes variant, onClick becomes onAction, status becomes fallbackBadge, tag becomes actionLabel
 * and enabled becomes actionEnabled.
 */
package app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun ClassSessionCardContent(
    model: ClassSessionCardModel,
    starting: ClassSessionCardExtras,
    modifier: Modifier,
    onClick: (() -> Unit)?,
    status: NavDestination?,
    tag: String,
    onLongClick: (() -> Unit)?,
    highlighted: Boolean,
    enabled: Boolean,
) {
    ClassSessionCard(
        ui = model,
        variant = starting,
        modifier = modifier,
        onAction = onClick,
        fallbackBadge = status,
        actionLabel = tag,
        actionEnabled = enabled,
    )
}
