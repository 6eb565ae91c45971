/*
 * Provides the parts of a student picker: a clickable row per student and the submit button under
 * the list. The row sets the avatar beside a column holding the name, an unclaimed badge and at
 * most one detail line. The button only forwards its arguments to TmButton.
 */
package components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import app.format.LocalTmTypography
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.BadgeTone
import app.ui.components.TmAvatar
import app.ui.components.TmBadge
import app.ui.components.TmButton
import app.ui.modifier.tmClickable

/** One student of a picker: avatar, name (待认领 while unclaimed), the student's note or status below; tapping picks. */
@Composable
fun StudentListItem(name: String, avatar: String?, modifier: Modifier = Modifier, status: String?, note: String?, claimed: Boolean, onClick: () -> Unit) {
    val colors = LocalAppColors.current
    val typography = LocalTmTypography.current
    Row(
        modifier.tmClickable(onClick = onClick).padding(vertical = AppSpacing.sm),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TmAvatar(avatar, name)
        // weight(1f) gives the text column the space left beside the avatar, so a long name
        // ellipsizes instead of widening the row.
        Column(Modifier.weight(1f)) {
            Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs), verticalAlignment = Alignment.CenterVertically) {
                Text(name, color = colors.textPrimary, style = typography.body, maxLines = 1, overflow = TextOverflow.Ellipsis)
                if (!claimed) TmBadge("待认领", tone = BadgeTone.Neutral)
            }
            // A non-blank note wins. Otherwise only the status archived yields a line (已归档), and
            // any other status, or none, leaves detail null.
            val detail = note?.takeIf { it.isNotBlank() } ?: status?.takeIf { it == "archived" }?.let { "已归档" }
            // With no detail the row holds only the name line, so rows can differ in height.
            if (detail != null) Text(detail, color = colors.textSecondary, style = typography.caption, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}

/** A picker's submit bar: [title] (with the count chosen) to finish the pick, busy while [loading]. */
@Composable
fun CountTitle(title: String, onFinish: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true, loading: Boolean = false) =
    TmButton(title, onFinish, modifier, enabled = enabled, loading = loading)
