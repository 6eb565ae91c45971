/*
 * Compose building blocks for buddy cards, grouped in one object. BuddyCard reads the light colour
 * scheme and typography from composition locals once. It hands them, with the model and callbacks,
 * to the private BuddyCardContent inside a ContentCard with zero padding. PhotoStrip, QuoteText,
 * TagRow and IconLabel are standalone pieces, and the last three read colours themselves.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.theme.AppShapes
import app.format.Dimens
import app.format.TmTypography
import app.format.localLightColors
import app.format.localTypography
import app.theme.AppSizes
import app.theme.AppSpacing
import app.theme.ColorScheme
import feedback.ClickFeedback
import app.ui.modifier.appClickable

object BuddyCards {
    @Composable
    fun BuddyCard(
        model: BuddyCardModel,
        onViewProfile: () -> Unit,
        modifier: Modifier,
        onPrimary: (() -> Unit)?,
        actionLabel: String?,
        showExpandedByDefault: Boolean,
        onSecondary: (() -> Unit)?,
    ) {
        val colors = localLightColors.current
        val type = localTypography.current
        val hidden = model.profileHidden
        ContentCard(modifier = modifier, contentPadding = PaddingValues(0.dp)) {
            BuddyCardContent(
                model,
                hidden,
                onViewProfile,
                colors,
                type,
                onPrimary,
                actionLabel,
                onSecondary,
                showExpandedByDefault,
            )
        }
    }

    /**
     * Shows up to three photos, with the first on the left and the next two stacked on the right,
     * and the whole row is one click target. Requires a non-empty list, because photos[0] throws
     * on an empty one.
     */
    @Composable
    fun PhotoStrip(photos: List<String>, contentDescription: String, onClick: () -> Unit) {
        // Every image in the strip shares this description: the caller's text plus a fixed suffix.
        val photoDescription = contentDescription + " \u7684\u7167\u7247"
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(AppSizes.photoStripHeight)
                .appClickable(onClick = onClick, feedback = ClickFeedback.None, onClickLabel = "\u770b\u4e3b\u9875"),
            horizontalArrangement = Arrangement.spacedBy(Dimens.photoSpacing),
        ) {
            // With one photo, weight 1 is the only weight, so the photo fills the row. With more,
            // weights 2 and 1 split the width left after spacing: for example, 300 px with an 8 px
            // gap gives about 195 and 97.
            RemoteImage(
                photos[0],
                photoDescription,
                Modifier.weight(if (photos.size > 1) 2.0f else 1.0f).fillMaxHeight(),
            )
            if (photos.size > 1) {
                Column(
                    modifier = Modifier.weight(1.0f).fillMaxHeight(),
                    verticalArrangement = Arrangement.spacedBy(Dimens.photoSpacing),
                ) {
                    // Only the photos at index 1 and 2 appear, each taking half the column height.
                    // With exactly two photos the single image fills the column, and photos past
                    // the third are dropped.
                    photos.drop(1).take(2).forEach { photo ->
                        RemoteImage(photo, photoDescription, Modifier.fillMaxWidth().weight(1.0f))
                    }
                }
            }
        }
    }

    /**
     * Draws an accent bar of width spacingLarge beside the text, which is quoted, trimmed and
     * capped at two lines with an ellipsis.
     */
    @Composable
    fun QuoteText(text: String, modifier: Modifier) {
        val colors = localLightColors.current
        // IntrinsicSize.Min makes the row as tall as the text, so the bar's fillMaxHeight matches
        // the text instead of stretching to the available height.
        Row(modifier.height(IntrinsicSize.Min)) {
            Box(
                Modifier
                    .width(spacingLarge)
                    .fillMaxHeight()
                    .clip(AppShapes.quoteBar)
                    .background(colors.accent)
            )
            // trim() removes outer whitespace, so "  hi " renders as “hi”; titleFontSize sets the
            // font size and bodyFontSize the line height.
            Text(
                "“${text.trim()}”",
                modifier = Modifier.padding(start = AppSpacing.indent),
                color = colors.textPrimary.copy(alpha = 0.8f),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = localTypography.current.body.copy(fontSize = titleFontSize, lineHeight = bodyFontSize),
            )
        }
    }

    /**
     * Tag texts wrap onto new lines, with a gap in both directions, all in the secondary text
     * colour.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    fun TagRow(tags: List<MatchCardTag>, modifier: Modifier) {
        val colors = localLightColors.current
        FlowRow(
            modifier = modifier.semantics(mergeDescendants = true) {
                contentDescription = tags.joinToString { it.text }
            },
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.gap),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.gap),
        ) {
            tags.forEach { tag ->
                Text(tag.text, color = colors.textSecondary)
            }
        }
    }

    /**
     * Shows an icon followed by a one-line ellipsized caption, centred vertically. tint colours
     * only the label, while the icon always uses colors.iconTint and has no content description of
     * its own.
     */
    @Composable
    fun IconLabel(
        icon: ImageVector,
        label: String,
        modifier: Modifier,
        tint: Color = localLightColors.current.textSecondary,
    ) {
        val colors = localLightColors.current
        Row(
            modifier,
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.gap),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(Dimens.iconSize), tint = colors.iconTint)
            Text(
                label,
                color = tint,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = localTypography.current.caption,
            )
        }
    }

    /**
     * Shared sizes: spacingLarge is both the quote bar width and the card column gap, and
     * titleFontSize and bodyFontSize are the quote's font size and line height.
     */
    val spacingSmall = Dimens.Dp10Alt2
    val spacingMedium = Dimens.Dp10Alt3
    val spacingLarge = Dimens.Dp3Alt3
    val titleFontSize = Dimens.LongSp15
    val bodyFontSize = Dimens.LongSp21

    /**
     * Stacks the nickname, then the city in secondary colour, then district and note, spacingLarge
     * apart. A null field adds no Text, so it leaves no empty gap.
     */
    @Composable
    private fun BuddyCardContent(
        model: BuddyCardModel,
        hidden: Boolean,
        onViewProfile: () -> Unit,
        colors: ColorScheme,
        type: TmTypography,
        onPrimary: (() -> Unit)?,
        actionLabel: String?,
        onSecondary: (() -> Unit)?,
        showExpandedByDefault: Boolean,
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(spacingLarge)) {
            Text(model.nickname, style = type.body)
            model.city?.let { Text(it, color = colors.textSecondary) }
            model.district?.let { Text(it) }
            model.note?.let { Text(it) }
        }
    }
}
