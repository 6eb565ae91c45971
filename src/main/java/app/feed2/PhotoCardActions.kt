/*
 * Draws the foot of a discover card: the author on the left and the like count on the right. The
 * author part takes all the width the like part leaves, and the name is cut to one line, so a long
 * name cannot push the heart out of view. The two parts have separate clickables, so a tap reaches
 * either onAuthor or onLike.
 */
package app.feed2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import app.format.LocalTmTypography
import app.theme.IconSizes
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.TmAvatar
import androidx.compose.foundation.layout.size

/** The foot of a discover card: the author ([onAuthor]) and the like count ([onLike]). */
@Composable
internal fun PhotoCardActions(card: DiscoverCardModel, onAuthor: () -> Unit, onLike: () -> Unit) {
    val colors = LocalAppColors.current
    val typography = LocalTmTypography.current
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives this part the leftover width after the like part is measured.
        Row(
            Modifier.weight(1f).clickable(onClick = onAuthor),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TmAvatar(card.authorAvatar, card.authorName, IconSizes.small)
            Text(card.authorName, color = colors.textSecondary, style = typography.caption, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        Row(
            Modifier.clickable(onClick = onLike),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.xxs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A liked card shows the filled heart in clay; otherwise it shows the outline in
            // tertiary. The description names what a tap will do, so a liked card reads 取消点赞.
            Icon(
                if (card.liked) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                if (card.liked) "取消点赞" else "点赞",
                Modifier.size(IconSizes.small),
                tint = if (card.liked) colors.clay else colors.textTertiary,
            )
            // The count shows in full with no shortening, so 12000 likes show as "12000".
            Text(card.likeCount.toString(), color = colors.textTertiary, style = typography.caption)
        }
    }
}
