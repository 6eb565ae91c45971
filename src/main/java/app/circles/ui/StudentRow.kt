/*
 * Draws one roster line with the student's avatar, the name, and a 待认领 badge only while the record
 * is unclaimed. The caller's modifier is kept and extended with the row padding, and long names
 * are cut so that the badge stays visible.
 */
package app.circles.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.theme.LocalAppTypography
import app.ui.components.BadgeTone
import app.ui.components.TmAvatar
import app.ui.components.TmBadge

/** A roster student: avatar and name, with a tag while the student has not claimed the record. */
@Composable
fun StudentRow(name: String, avatarUrl: String?, claimed: Boolean, modifier: Modifier = Modifier) {
    // The caller's modifier is applied first, and the padding is added inside it.
    Row(
        modifier = modifier.padding(horizontal = AppSpacing.cardHorizontal, vertical = AppSpacing.sm),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TmAvatar(avatarUrl, name)
        // A weight with fill = false lets the name take only the width it needs, up to the space
        // that is left. The badge therefore sits right after the name, and a long name ends with
        // an ellipsis.
        Text(
            name,
            modifier = Modifier.weight(1f, fill = false),
            color = LocalAppColors.current.textPrimary,
            style = LocalAppTypography.current.body,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // Claimed students get no badge.
        if (!claimed) {
            TmBadge("待认领", tone = BadgeTone.Neutral)
        }
    }
}
