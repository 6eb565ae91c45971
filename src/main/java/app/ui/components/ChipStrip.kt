/*
 * Lays out a single horizontally scrolling row of chips inside a shaped, filled and outlined
 * container taken from a ChipStyle. The chips are spaced by the extra-small gap and centred
 * vertically. An optional label leads the row as a section header. The caller supplies the chips
 * through a RowScope content lambda.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import app.theme.BorderWidths
import app.theme.Spacing
import app.ui.tokens.ChipStyle

/** A horizontally scrolling strip of chips in [shape] and [style]; [label], when given, leads it. */
@Composable
fun ChipStrip(
    modifier: Modifier,
    label: String?,
    shape: Shape,
    style: ChipStyle,
    contentPadding: PaddingValues,
    content: @Composable RowScope.() -> Unit,
) {
    // Order matters. Clipping first makes the background fill and the border both follow the
    // shape. Padding comes after horizontalScroll, so it applies inside the scrolled content and
    // scrolls with the chips rather than staying fixed at the container's edges.
    Row(
        modifier = modifier
            .clip(shape)
            .background(style.container)
            .border(BorderWidths.thin, style.border, shape)
            .horizontalScroll(rememberScrollState())
            .padding(contentPadding),
        horizontalArrangement = Arrangement.spacedBy(Spacing.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The label is the first item of the same row, so it scrolls away with the chips instead
        // of staying pinned.
        if (label != null) SectionHeader(label)
        content()
    }
}
