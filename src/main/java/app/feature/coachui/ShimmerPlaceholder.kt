package app.feature.coachui

import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import app.theme.LocalAppColors

/** A placeholder group's modifier: the group scales in once, as [shimmerModifier] does. */
fun ShimmerModifier(modifier: Modifier): Modifier = modifier.shimmerModifier()

/**
 * A placeholder block of [shape] in the theme's placeholder colour. Inside a [Shimmer] a light band
 * sweeps across it from left to right on the shimmer's timeline; without one (or with motion off)
 * the block stays plain.
 */
fun Modifier.shimmer(shape: Shape): Modifier = composed {
    val base = LocalAppColors.current.imagePlaceholder
    val progress = shimmerLocal.current
    val block = clip(shape).background(base, shape)
    if (progress == null) {
        block
    } else {
        block.drawWithContent {
            drawContent()
            // The band is as wide as the block and travels from fully left of it to fully right.
            val bandStart = (progress.value * 2f - 1f) * size.width
            drawRect(
                Brush.linearGradient(
                    listOf(Color.Transparent, Color.White.copy(alpha = 0.35f), Color.Transparent),
                    start = Offset(bandStart, 0f),
                    end = Offset(bandStart + size.width, 0f),
                ),
            )
        }
    }
}
