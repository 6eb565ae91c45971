package app.feedback

import com.cyrovia.app.feature.home.PlayIntentViewModel
import kotlinx.coroutines.flow.FlowCollector

/** Forwards each emitted value to a view model; kind selects the view model and what it does. */
class ViewModelFlowCollector(
    private val kind: Int,
    private val viewModel: Any,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            // 找搭子意愿变化 → 重拉开局意愿（PartnerIntentObserver kind 1）。
            10 -> (viewModel as PlayIntentViewModel).refresh()
        }
    }
}
