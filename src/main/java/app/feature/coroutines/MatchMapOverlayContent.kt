/*
 * Renders the map overlay message from the given state. While loading it shows a spinner and a
 * loading caption; otherwise it shows an empty-area caption. Both use the passed typography and
 * colors.
 */
package app.feature.coroutines

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.format.Dimens
import app.format.TmTypography
import app.theme.TmColors
import components.LoadingIndicator

@Composable
fun MatchMapOverlayContent(
    state: MatchMapOverlayState,
    strings: TmColors,
    matchInfo: TmTypography
) {
    // Branches on isLoading alone, so every other state shows the empty-area text.
    when {
        state.isLoading -> {
            LoadingIndicator(size = Dimens.loadingIndicatorSize)
            Text("正在加载附近球局", style = matchInfo.callout, color = strings.textPrimary)
        }
        else -> {
            Text("当前地图范围暂无可加入球局", style = matchInfo.callout, color = strings.textPrimary)
        }
    }
}
