/*
 * Reads a pull-to-refresh state's distanceFraction; type 0 returns the fraction unchanged.
 */
package app.ui.components

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshState

@OptIn(ExperimentalMaterial3Api::class)
class ProgressCondition(val state: PullToRefreshState, val type: Int) : () -> Any {
  override fun invoke(): Any {
    val progress = state
    if (type == 0) return progress.distanceFraction
    val value = progress.distanceFraction
    // Any other type reports whether the threshold is reached: 0.6 gives false, and 1.0 gives
    // true.
    return value >= 1.0f
  }
}
