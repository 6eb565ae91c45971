/*
 * Captures a feed item list with its modifier, style and elevation so DynamicsCard draws them when
 * this object is invoked in composition.
 */
package app.profile.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.ElevationLevel
import com.cyrovia.app.data.model.FeedUiItem

internal class ProfileSectionLambda(
    private val items: List<FeedUiItem>,
    private val modifier: Modifier,
    private val style: q1.t0_2,
    private val elevation: ElevationLevel,
) {
    @Composable
    operator fun invoke() = DynamicsCard(items, modifier, style, elevation)
}
