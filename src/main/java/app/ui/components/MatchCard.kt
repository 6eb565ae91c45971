/*
 * Draws one match as a tappable AppCard. The body is the cover (only when the model has one), the
 * title with a live badge, the time, the venue and distance, the tags, and a bottom row of places
 * and price. The screen-reader text comes from ComposeHelpers.cardSemanticsText, so the spoken
 * order is set there, not by this layout.
 */
package app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import app.format.LocalTmTypography
import app.format.TmShapes
import app.theme.AppSpacing
import app.theme.LocalAppColors

/**
 * A match of the lists: the cover (when the card has one, drawn with [coverModifier]), title, time,
 * venue and distance, tags, and the places taken with the price.
 */
@Composable
fun MatchCard(card: MatchCardModel, onClick: () -> Unit, modifier: Modifier = Modifier, coverModifier: Modifier = Modifier) {
    val colors = LocalAppColors.current
    val typography = LocalTmTypography.current
    // The card's whole content description; the rows below show the same fields on screen.
    val description = ComposeHelpers.cardSemanticsText(card)
    AppCard(modifier.fillMaxWidth().semantics { contentDescription = description }, onClick) {
        card.cover?.let { cover ->
            Image(
                painterResource(cover),
                null,
                coverModifier.fillMaxWidth().aspectRatio(16f / 9f).clip(TmShapes.image),
                contentScale = ContentScale.Crop,
            )
        }
        Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs), verticalAlignment = Alignment.CenterVertically) {
            // The badge comes before the title in the row, so a long title is cut with an ellipsis
            // rather than pushing the badge out.
            if (card.live) TmBadge("进行中", tone = BadgeTone.Green)
            Text(card.title, color = colors.textPrimary, style = typography.title, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        Text(card.time, color = colors.textSecondary, style = typography.callout)
        // A null venue or distance is dropped before joining; with both null, the line is still
        // drawn, empty.
        Text(
            listOfNotNull(card.venue, card.distance).joinToString(" · "),
            color = colors.textSecondary,
            style = typography.callout,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        if (card.tags.isNotEmpty()) {
            Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs)) {
                for (tag in card.tags) TmBadge(tag)
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The weight gives the count all the width left over by the price, which pushes the
            // price to the right edge. spotsLeft is read as given, not worked out from capacity
            // and joinedCount.
            Text(
                "${card.joinedCount}/${card.capacity} 人 · " + if (card.spotsLeft > 0) "还剩 ${card.spotsLeft} 个名额" else "已满",
                Modifier.weight(1f),
                color = colors.textTertiary,
                style = typography.caption,
            )
            // A null suffix counts as empty; with no price, the count takes the whole row.
            card.price?.let { Text(it + (card.priceSuffix ?: ""), color = colors.clay, style = typography.bodyStrong) }
        }
    }
}
