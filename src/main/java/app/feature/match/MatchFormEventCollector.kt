/*
 * Routes each MatchFormEvent it collects to a UI action: a toast, opening the map, submission,
 * cancellation, or a step-back message stored in errorState. Any other event is ignored.
 */
package app.feature.match

import androidx.compose.runtime.MutableState
import app.ui.components.ToastHostState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class MatchFormEventCollector(
  @JvmField val scope: CoroutineScope,
  @JvmField val onOpenMap: () -> Unit,
  @JvmField val onSubmit: () -> Unit,
  @JvmField val onCancelled: () -> Unit,
  @JvmField val toastHost: ToastHostState,
  @JvmField val errorState: MutableState<String?>,
) : FlowCollector<MatchFormEvent> {
  override suspend fun emit(
    value: MatchFormEvent,
  ) {
    when (value) {
      is MatchFormEvent.Toast -> {
        // Shown in a new coroutine, so emit returns without waiting for the toast.
        scope.launch {
          toastHost.show(value.message)
        }
      }
      MatchFormEvent.OpenMap -> onOpenMap()
      is MatchFormEvent.BackToStep -> errorState.value = value.message
      MatchFormEvent.Submitted -> onSubmit()
      MatchFormEvent.Cancelled -> onCancelled()
      else -> Unit
    }
  }
}
