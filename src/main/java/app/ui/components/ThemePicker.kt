/*
 * Chooses a court style for a seed and supplies shimmer placeholder layouts made of shaped boxes.
 * pickStyle maps known style keys directly and otherwise hashes the seed. The composables stack
 * ShapedContainer boxes, each drawn with the shimmer modifier, in rows and columns sized from
 * AppSpacing and AppSizes. Three previews pass a PreviewKind to PickerPreview.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.semantics.semantics
import app.feature.coachui.Shimmer
import app.feature.coachui.ShimmerModifier
import app.feature.coachui.shimmer
import app.format.ButtonShapes
import app.theme.LocalAppColors
import app.format.ShadowDefaults
import app.theme.AppElevation
import app.theme.AppSizes
import app.theme.AppSpacing
import app.ui.support.elevatedSurface

object ThemePicker {

    // Known style keys map to a fixed style; anything else is picked from the sum of the seed's code points.
    @JvmStatic
    fun pickStyle(seed: String, userStyle: String?): CourtStyle {
        return when (userStyle) {
            "afternoon_tea" -> CourtStyle.Clay
            "alumni" -> CourtStyle.Hard
            "night_glow" -> CourtStyle.Night
            "all_white" -> CourtStyle.Hard
            "sisters" -> CourtStyle.Clay
            else -> {
                // Sums the seed's code points. For seed "ab" the sum is 97 + 98 = 195, and the
                // style index is 195 modulo the number of entries. An empty seed sums to 0 and
                // picks the first entry.
                var hash = 0L
                var index = 0
                while (index < seed.length) {
                    val codePoint = seed.codePointAt(index)
                    hash += codePoint
                    // Steps by charCount, so a surrogate pair adds its code point once instead of
                    // two halves.
                    index += Character.charCount(codePoint)
                }
                // Code points are never negative, so the sum and the remainder stay non-negative
                // and the index stays in range.
                CourtStyle.entries[(hash % CourtStyle.entries.size).toInt()]
            }
        }
    }

    // Base Components
    @Composable fun ShapedContainer(modifier: Modifier, shape: Shape = ButtonShapes.ShapeSmall) { Box(modifier.shimmer(shape)) }
    /**
     * Wraps the given content in Shimmer without adding a placeholder box of its own.
     */
    @Composable fun Artwork(content: @Composable () -> Unit) { Shimmer(content) }
    /**
     * A bar of height AppSpacing.Medium whose width is the given fraction of the available width,
     * so 0.8f fills 80%.
     */
    @Composable fun PaddedArtwork(size: Float, modifier: Modifier = Modifier) { ShapedContainer(modifier.fillMaxWidth(size).height(AppSpacing.Medium), ButtonShapes.ShapeExtraSmall) }

    /**
     * size goes to aspectRatio as width over height, so the default 0.8f makes the top block 1.25
     * times as tall as it is wide.
     */
    @Composable
    fun Card(modifier: Modifier = Modifier, size: Float = 0.8f) {
        val colors = LocalAppColors.current
        // elevatedSurface comes before clip in the chain, so the clip to ShapeMedium shapes only
        // the background and children that follow.
        Column(
            ShimmerModifier(modifier)
                .elevatedSurface(AppElevation.Card, ButtonShapes.ShapeMedium, colors.surface, ShadowDefaults.Card)
                .clip(ButtonShapes.ShapeMedium)
                .background(colors.surface, RectangleShape)
                .semantics { }
        ) {
            // Left rectangular because the column's clip already rounds the card's outer corners.
            ShapedContainer(Modifier.fillMaxWidth().aspectRatio(size), RectangleShape)
            Column(
                Modifier.padding(horizontal = AppSpacing.Medium, vertical = AppSpacing.Small),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.Small)
            ) {
                PaddedArtwork(0.8f)
                // A small circle beside a shorter bar, below the 80% title bar.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(AppSpacing.ExtraSmall),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    ShapedContainer(Modifier.size(AppSizes.Small), CircleShape)
                    PaddedArtwork(0.55f)
                }
            }
        }
    }

    /**
     * A large circle at the start, with weight(1f) giving the column all remaining width for its
     * 55% and 80% bars.
     */
    @Composable
    fun Banner(modifier: Modifier = Modifier) {
        Row(
            ShimmerModifier(modifier).fillMaxWidth().padding(vertical = AppSpacing.Medium).semantics { },
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.Medium),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ShapedContainer(Modifier.size(AppSizes.Large), CircleShape)
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(AppSpacing.Small)) {
                PaddedArtwork(0.55f)
                PaddedArtwork(0.8f)
            }
        }
    }

    /**
     * These three previews differ only in the PreviewKind handed to PickerPreview.
     */
    @Composable
    fun ThumbnailPreview(modifier: Modifier = Modifier) {
        PickerPreview(PreviewKind.Thumbnail, modifier)
    }

    @Composable
    fun BadgePreview(modifier: Modifier = Modifier) {
        PickerPreview(PreviewKind.Badge, modifier)
    }

    @Composable
    fun Summary(modifier: Modifier = Modifier) {
        PickerPreview(PreviewKind.Summary, modifier)
    }

    @Composable
    fun IconPreview(modifier: Modifier = Modifier) {
        Column(
            ShimmerModifier(modifier).fillMaxWidth().semantics { },
            verticalArrangement = Arrangement.spacedBy(AppSpacing.Large)
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.Large),
                verticalAlignment = Alignment.CenterVertically
            ) {
                ShapedContainer(Modifier.size(AppSizes.Huge), CircleShape)
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(AppSpacing.Small)) {
                    // The header bar is taller than PaddedArtwork, using AppSpacing.Huge for its
                    // height.
                    ShapedContainer(Modifier.fillMaxWidth(0.55f).height(AppSpacing.Huge), ButtonShapes.ShapeExtraSmall)
                    PaddedArtwork(0.35f)
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.ExtraLarge)) {
                repeat(3) {
                    // Three chips of fixed width and height, spaced by AppSpacing.ExtraLarge.
                    ShapedContainer(Modifier.size(AppSizes.ExtraLarge, AppSpacing.Large), ButtonShapes.ShapeExtraSmall)
                }
                // spacedBy also puts an ExtraLarge gap before this spacer, so the row ends with
                // that gap plus ExtraSmall of empty width.
                Spacer(Modifier.width(AppSpacing.ExtraSmall))
            }
        }
    }
}
