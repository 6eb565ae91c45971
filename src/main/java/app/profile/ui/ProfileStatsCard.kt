/*
 * Draws the profile's totals as one raised card row: each ProfileStat becomes a statItem, spaced
 * evenly and centred vertically on the theme's surface colour, with the caller's shape and
 * elevation.
 */
package app.profile.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import app.theme.AppSpacing
import app.theme.ElevationLevel
import app.theme.LocalAppColors
import app.ui.modifiers.tmShadow

/** The profile's totals on one card, side by side in their given order; none is clickable. */
@Composable
fun ProfileStatsCard(stats: List<ProfileStat>, modifier: Modifier, shape: Shape, elevation: ElevationLevel) {
    val surface = LocalAppColors.current.surface
    // The shadow comes before clip, so the clip does not cut it off; background and padding come
    // after it, so the surface fills only the shape.
    Row(
        modifier = modifier.fillMaxWidth().tmShadow(elevation, shape, surface).clip(shape).background(surface)
            .padding(AppSpacing.cardPadding),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // An empty list still draws the empty card.
        for (stat in stats) {
            statItem(stat.label, stat.value, null, false)
        }
    }
}
