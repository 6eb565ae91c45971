/*
 * Picks a ThemePicker preview by index: 0 gives the icon, 1 the thumbnail and 2 the badge. Every
 * other value, negatives included, falls back to Summary, and all of them get the same modifier.
 */
package app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class SectionRenderer(
    private val owner: ThemePicker,
    private val modifier: Modifier,
    private val index: Int
) {
    @Composable
    operator fun invoke() = when (index) {
        0 -> owner.IconPreview(modifier)
        1 -> owner.ThumbnailPreview(modifier)
        2 -> owner.BadgePreview(modifier)
        else -> owner.Summary(modifier)
    }
}
