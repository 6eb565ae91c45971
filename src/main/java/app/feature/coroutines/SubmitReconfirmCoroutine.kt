package app.feature.coroutines

import com.cyrovia.app.data.repository.MatchRepositoryImpl
import com.cyrovia.app.feature.mymatches.MyMatchesViewModel
import com.cyrovia.app.model.MyMatchSummary
import com.cyrovia.app.model.ReconfirmAnswer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/**
 * Sends one reconfirm answer for matchId. On success the joined list shows the answer on payload's
 * row, or drops the row after a decline; on failure the error text is sent as a message. Either
 * way reconfirmingMatchId is cleared, so the next answer can go.
 */
class SubmitReconfirmCoroutine(
    private val viewModel: MyMatchesViewModel,
    private val matchId: String,
    private val answer: ReconfirmAnswer,
    private val payload: MyMatchSummary?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        (viewModel.matchRepository as MatchRepositoryImpl).reconfirmMatch(matchId, answer)
            .onSuccess {
                viewModel._uiState.update { state ->
                    val joined = state.joinedList
                    val matches = if (answer == ReconfirmAnswer.Declined) {
                        joined.matches.filter { it.matchId != matchId }
                    } else {
                        val answered = payload?.copy(myReconfirmStatus = answer.wireValue)
                        joined.matches.map { if (it.matchId == matchId && answered != null) answered else it }
                    }
                    state.copy(
                        joinedList = joined.copy(matches = matches),
                        reconfirmingMatchId = null,
                        pendingDeclineConfirmMatchId = null,
                    )
                }
            }
            .onFailure { error ->
                viewModel._uiState.update { it.copy(reconfirmingMatchId = null) }
                viewModel._messages.tryEmit(error.message ?: MyMatchesViewModel.ACTION_FAILED)
            }
    }
}
