/*
 * Lays out a match card from one MatchCardModel in two forms. TmCardContent stacks a wide image
 * over a column holding the overline, title, venue, tags and a bottom row of participants, meta
 * and trailing content. TmCardCompactContent places a clipped thumbnail beside a text column,
 * followed by the trailing content. Both forms take colors and text styles from the scheme and
 * typography passed in, and the caller's modifier reaches only the card image.
 */
package app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import app.format.AppShapes
import app.format.Dimens
import app.format.TmTypography
import app.theme.AppSizes
import app.theme.AppSpacing
import app.theme.ColorScheme

@Composable
fun TmCardContent(
    item: MatchCardModel,
    modifier: Modifier,
    typography: TmTypography,
    colorScheme: ColorScheme
) {
    // The image box and the text column are emitted as siblings with no wrapper, so the caller's
    // layout decides how they stack.
    Box {
        // An aspect ratio of 1.7777778 is 16/9, so an image 320 dp wide is 180 dp tall.
        ComposeHelpers.CardImage(item, modifier.fillMaxWidth().aspectRatio(1.7777778f))
        // The resulting modifier is not applied to anything.
        Modifier.align(Alignment.TopStart).padding(AppSpacing.small)
    }
    Column(modifier = Modifier.padding(AppSpacing.cardPadding)) {
        ComposeHelpers.CardOverline(item)
        Text(
            text = item.title,
            modifier = Modifier.padding(top = AppSpacing.xSmall),
            color = colorScheme.textPrimary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = typography.title1
        )
        Text(
            text = item.venue,
            modifier = Modifier.padding(top = AppSpacing.xSmall),
            color = colorScheme.textSecondary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = typography.body
        )
        // With no tags the whole row is skipped, so its top padding is not added either.
        if (item.tags.isNotEmpty()) {
            Row(
                modifier = Modifier.padding(top = AppSpacing.small),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.xSmall)
            ) {
                // At most three tags are shown.
                item.tags.take(3).forEach { tag ->
                    IconLabel(tag.text, tone = tag.tone)
                }
            }
        }
        // Both sides align to the bottom, so the meta and trailing content line up on their lower
        // edges.
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = AppSpacing.medium),
            verticalAlignment = Alignment.Bottom
        ) {
            // Weight 1 gives this side all the width that CardTrailing leaves, which pushes the
            // trailing content to the end of the row.
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Avatars need a positive participant limit plus something to show, either
                // participants or a positive overflow count. With a limit of 0 they stay hidden
                // even when participants exist.
                if (item.participantLimit > 0 && (item.participants.isNotEmpty() || item.overflowCount() > 0)) {
                    ComposeHelpers.StackedIcons(item.participants, size = AppSizes.avatar, count = item.overflowCount())
                    Spacer(Modifier.width(AppSpacing.small))
                }
                // The second argument is true in this full layout and false in the compact one,
                // and the same holds for CardTrailing.
                ComposeHelpers.CardMeta(item, true)
            }
            ComposeHelpers.CardTrailing(item, true)
        }
    }
}

@Composable
fun TmCardCompactContent(
    item: MatchCardModel,
    modifier: Modifier,
    colorScheme: ColorScheme,
    typography: TmTypography
) {
    // Spacing of AppSpacing.medium separates the thumbnail, the text column and the trailing
    // content.
    Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.medium)) {
        // The box fixes the thumbnail's size and clip shape, and the caller's modifier only makes
        // the image fill that box.
        Box(modifier = Modifier.size(AppSizes.thumbnail).clip(AppShapes.thumbnail)) {
            ComposeHelpers.CardImage(item, modifier.fillMaxSize())
        }
        // Weight 1 gives the text column the width left after the thumbnail and the trailing
        // content, so a long title is cut with an ellipsis instead of pushing CardTrailing out.
        Column(modifier = Modifier.weight(1f)) {
            ComposeHelpers.CardOverline(item)
            // The title gets one line and title2 here, against two lines and title1 in the full
            // card.
            Text(
                text = item.title,
                modifier = Modifier.padding(top = Dimens.textSpacing),
                color = colorScheme.textPrimary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = typography.title2
            )
            Text(
                text = item.venue,
                modifier = Modifier.padding(top = Dimens.textSpacing),
                color = colorScheme.textSecondary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = typography.body
            )
            // Meta and the single tag share one vertically centered row, unlike the separate tag
            // row in the full card.
            Row(
                modifier = Modifier.padding(top = AppSpacing.xSmall),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
                verticalAlignment = Alignment.CenterVertically
            ) {
                ComposeHelpers.CardMeta(item, false)
                // Only the first tag fits in the compact layout.
                val firstTag = item.tags.firstOrNull()
                if (firstTag != null) {
                    IconLabel(firstTag.text, tone = firstTag.tone)
                }
            }
        }
        ComposeHelpers.CardTrailing(item, false)
    }
}
