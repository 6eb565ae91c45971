/*
 * Flow collector that fires a virtual-key haptic tick for every emitted value, true or false,
 * unless it was muted at construction.
 */
package app.ui.components

import android.view.HapticFeedbackConstants
import android.view.View
import kotlinx.coroutines.flow.FlowCollector

private class HapticFeedbackEmitter(
  private val view: View,
  private val muted: Boolean,
) : FlowCollector<Boolean> {
  override suspend fun emit(value: Boolean) {
    if (!muted) view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
  }
}
