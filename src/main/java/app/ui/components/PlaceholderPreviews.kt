package app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import app.feature.coachui.ShimmerModifier
import app.format.ButtonShapes
import app.theme.AppSizes
import app.theme.AppSpacing

/** The court look a match or circle is drawn in: clay, hard (green) or the night court. */
enum class CourtStyle { Clay, Hard, Night }

/** The loading placeholders that [ThemePicker] draws for a preview of its own kind. */
enum class PreviewKind { Thumbnail, Badge, Summary }

/**
 * A placeholder in the shape of what loads: [PreviewKind.Thumbnail] a square picture beside two
 * lines, [PreviewKind.Badge] a row of three small pills, [PreviewKind.Summary] three lines of text.
 */
@Composable
fun PickerPreview(kind: PreviewKind, modifier: Modifier = Modifier) {
    when (kind) {
        PreviewKind.Thumbnail -> Row(
            ShimmerModifier(modifier).fillMaxWidth().semantics { },
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.Medium),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ThemePicker.ShapedContainer(Modifier.size(AppSizes.thumbnail), ButtonShapes.ShapeSmall)
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(AppSpacing.Small)) {
                ThemePicker.PaddedArtwork(0.7f)
                ThemePicker.PaddedArtwork(0.4f)
            }
        }
        PreviewKind.Badge -> Row(
            ShimmerModifier(modifier).semantics { },
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.Small)
        ) {
            repeat(3) {
                ThemePicker.ShapedContainer(Modifier.size(AppSizes.ExtraLarge, AppSpacing.Large), ButtonShapes.ShapeExtraSmall)
            }
        }
        PreviewKind.Summary -> Column(
            ShimmerModifier(modifier).fillMaxWidth().semantics { },
            verticalArrangement = Arrangement.spacedBy(AppSpacing.Small)
        ) {
            ThemePicker.PaddedArtwork(1f)
            ThemePicker.PaddedArtwork(0.9f)
            ThemePicker.PaddedArtwork(0.6f)
        }
    }
}
