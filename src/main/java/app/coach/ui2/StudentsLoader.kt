package app.coach.ui2

import com.cyrovia.app.data.repository.CyroViaRemoteRepository
import com.cyrovia.app.feature.coach.CoachStudentsViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

/** 学员管理页协程：[loader] 为 0 时加载固定名册系列，否则延迟 300ms 后刷新。 */
class StudentsLoader(
    val viewModel: CoachStudentsViewModel,
    val loader: Int,
)

suspend fun StudentsLoader.invoke() {
    if (loader == 0) {
        // repository must be a CyroViaRemoteRepository, or this cast throws before any request
        // is sent.
        val result = (viewModel.repository as CyroViaRemoteRepository).listSeries(null)
        result.onSuccess { series ->
            // 仅保留固定名册且未结束的系列。
            val fixed = series.filter { it.rosterMode == "fixed" && it.status != "ended" }
            viewModel.state.update { it.copy(fixedSeries = fixed) }
        }
        // trySend never suspends, so the toast is dropped if the channel cannot take it.
        result.exceptionOrNull()?.let { viewModel.event.trySend(Toast(ErrorMessages.userMessage(it))) }
    } else {
        delay(300)
        viewModel.refresh()
    }
}
