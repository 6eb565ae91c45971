package app.ui.components

import androidx.compose.foundation.MutatePriority
import kotlinx.coroutines.CoroutineScope

/**
 * Suspending callback that requests ChipOptions.Closed at MutatePriority.Default.
 */
class ClosedChannelWatcher(
    val viewModel: x.l_2<ChipOptions>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.a(ChipOptions.Closed, MutatePriority.Default, x.c_2(viewModel, null))
    }
}
