/*
 * Draws one circle as a clickable card: its avatar, a name line and a detail line, plus a request
 * count on the right for the circle's creator. Everything comes from the passed Circle and flags,
 * the card holds no state of its own, and a tap anywhere on it goes to onClick.
 */
package app.circles.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.Avatar
import app.ui.components.ClickableCard
import com.cyrovia.app.model.Circle

/**
 * One circle in a list: avatar, name, city and member count. A creator sees the pending join
 * requests count when there is any.
 */
@Composable
fun CircleCard(
    circle: Circle,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isCreator: Boolean = false,
    pendingRequestCount: Int = 0,
) {
    val colors = LocalAppColors.current
    ClickableCard(modifier = modifier.fillMaxWidth(), onClick = onClick) {
        Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.md), verticalAlignment = Alignment.CenterVertically) {
            Avatar(url = circle.avatarFileId, name = circle.name)
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(AppSpacing.xs)) {
                Text(circle.name, color = colors.textPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // The detail line joins the city and the member count with " · ". A null or blank
                // city is dropped, so a city of "Lyon" with 12 members gives "Lyon · 12 人" and a
                // blank city gives just "12 人".
                Text(
                    listOfNotNull(circle.city?.takeIf { it.isNotBlank() }, "${circle.memberCount} 人").joinToString(" · "),
                    color = colors.textSecondary,
                    maxLines = 1,
                )
            }
            // Both conditions must hold. A non-creator with 3 pending requests sees nothing, and a
            // creator with a count of 0 or less sees nothing too.
            if (isCreator && pendingRequestCount > 0) {
                Text("$pendingRequestCount 条申请", color = colors.primary)
            }
        }
    }
}
