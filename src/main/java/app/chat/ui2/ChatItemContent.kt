/*
 * Renders one chat list row by passing the title, avatar, selection, follow-button flag, click
 * handler, modifier and trailing icon to SoftItem unchanged, and filling its content slot with the
 * subtitle in muted small text capped at two lines.
 */
package app.chat.ui2

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import f1.b_2

@Composable
private fun ChatItemContent(
    selected: Boolean,
    title: String,
    subtitle: String,
    showFollowBtn: Boolean,
    avatar: b_2,
    onClick: () -> Unit,
    modifier: Modifier,
    trailingIcon: b_2,
) {
    SoftItem(
        title = title,
        avatar = avatar,
        selected = selected,
        showFollowBtn = showFollowBtn,
        onClick = onClick,
        modifier = modifier,
        trailingIcon = trailingIcon,
    ) {
        CText(
            text = subtitle,
            color = MUTED,
            style = SOFT_SMALL,
            maxLines = 2,
        )
    }
}
