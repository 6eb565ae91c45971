/*
 * Draws a line icon behind caller content, with strokes whose alpha follows an expanded state.
 * ToggleIcon saves that state with rememberSaveable, seeded once from localExpandedByDefault. Two
 * Animatables supply the alpha for two groups of lines. iconLines holds the geometry as
 * centre-relative fractions of the box's smaller side.
 */
package app.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp
import app.format.localExpandedByDefault
import app.format.localLightColors

object ToggleIcons {
    @Composable
    fun ToggleIcon(modifier: Modifier, selected: Boolean, content: @Composable BoxScope.() -> Unit) {
        val colors = localLightColors.current
        val expandedByDefault = localExpandedByDefault.current
        // After recreation rememberSaveable restores the saved value, so expandedByDefault only
        // matters when the state is first created.
        val expanded = rememberSaveable(init = ExpandedStateSupplier(expandedByDefault))
        val firstProgress = remember { Animatable(if (expanded.value) 1.0f else 0.0f) }
        val secondProgress = remember { Animatable(if (expanded.value) 1.0f else 0.0f) }
        // Runs once on entry; animateTo suspends, so secondProgress starts only after
        // firstProgress finishes.
        LaunchedEffect(Unit) {
            val target = if (expanded.value) 1.0f else 0.0f
            firstProgress.animateTo(target)
            secondProgress.animateTo(target)
        }
        Box(
            modifier.drawBehind {
                val scale = size.minDimension
                // Entries 0–3 take firstProgress as alpha and the rest take secondProgress. In a
                // 40×30 box the scale is 30, so entry 0 runs from (cx−15, cy−15) to (cx+15,
                // cy−15).
                iconLines.forEachIndexed { index, line ->
                    val alpha = if (index < 4) firstProgress.value else secondProgress.value
                    drawLine(
                        color = colors.iconTint.copy(alpha = alpha),
                        start = Offset(center.x + line[0] * scale, center.y + line[1] * scale),
                        end = Offset(center.x + line[2] * scale, center.y + line[3] * scale),
                        strokeWidth = thinStroke.toPx(),
                    )
                }
            }
        ) { content() }
    }

    val iconSize = 30.dp
    val smallIconSize = 26.dp
    val thickStroke = 1.5.dp
    val thinStroke = 1.4.dp
    val iconGap = 8.dp

    /**
     * Each entry holds startX, startY, endX, endY; the first four trace the border of a square of
     * side scale, centred on the box.
     */
    val iconLines = listOf(
        floatArrayOf(-0.5f, -0.5f, 0.5f, -0.5f),
        floatArrayOf(0.5f, -0.5f, 0.5f, 0.5f),
        floatArrayOf(0.5f, 0.5f, -0.5f, 0.5f),
        floatArrayOf(-0.5f, 0.5f, -0.5f, -0.5f),
        floatArrayOf(-0.38f, -0.5f, -0.38f, 0.5f),
        floatArrayOf(0.38f, -0.5f, 0.38f, 0.5f),
        floatArrayOf(-0.38f, -0.23f, 0.38f, -0.23f),
        floatArrayOf(-0.38f, 0.23f, 0.38f, 0.23f),
        floatArrayOf(0.0f, -0.23f, 0.0f, 0.23f),
    )
}
