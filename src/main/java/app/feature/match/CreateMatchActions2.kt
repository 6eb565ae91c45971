/*
 * Runs one of two actions by kind: 0 sets the shared state to false and opens the map; any other
 * kind goes back only while the state holds null.
 */
package app.feature.match

import androidx.compose.runtime.MutableState
import com.cyrovia.app.feature.match.CreateMatchViewModel

class CreateMatchActions2(
  @JvmField val viewModel: CreateMatchViewModel,
  @JvmField val state: MutableState<Any?>,
  @JvmField val kind: Int,
) : () -> Unit {
  override fun invoke() {
    when (kind) {
      0 -> {
        state.value = false
        viewModel.openMap()
      }
      else -> {
        if ((state.value as String?) == null) viewModel.back()
      }
    }
  }
}
