/*
 * Loads credit data into the view model's uiState as a suspendable action, either appending one
 * page of records or doing a full refresh. Mode 0 refreshes: it resets the offset, then awaits the
 * summary, the first page and the weekly training limits in turn, each result updating uiState.
 * Any other mode appends the page at currentOffset. It shares uiState, currentOffset and
 * lastObservedLevel with the view model and saves the level to prefs.
 */
package app.feature.credit

import app.error.ErrorMessages
import com.cyrovia.app.feature.credit.CreditScoreViewModel

internal class CreditScoreLoadCoroutine(
    private val viewModel: CreditScoreViewModel,
    private val mode: Int,
) : suspend () -> Unit {
    override suspend fun invoke() {
    with(viewModel) {
    val loadMore = mode != 0
    if (loadMore) {
        uiState = uiState.copy(isLoadingMore = true)
        // On success the records are appended and the offset moves by the count received, e.g.
        // offset 20 plus 10 records gives 30; a failure only clears the loading flag.
        val result = repository.callFunctionWithArgs(pageSize, currentOffset)
        result.fold(
            onSuccess = { (newRecords, more) ->
                uiState = uiState.copy(
                    isLoadingMore = false,
                    records = uiState.records + newRecords,
                    hasMore = more,
                )
                currentOffset += newRecords.size
            },
            onFailure = {
                uiState = uiState.copy(isLoadingMore = false)
            }
        )
    } else {
        uiState = uiState.copy(isLoading = true, error = null)
        // Reset before the first page so later appends start right after it.
        currentOffset = 0

        val r1 = repository.callFunctionDefault()
        // oldBonus scores this credit with the previous level, so both scores come from the same
        // object, e.g. old 2 and new 5 marks the new level as pending, while old 5 and new 5 keeps
        // the earlier pending value.
        r1.fold(
            onSuccess = { credit ->
                val newBonus = credit.scoreForLevel() ?: -1
                val oldBonus = lastObservedLevel?.let { credit.copy(creditLevel = it).scoreForLevel() } ?: -1
                // 只有旧等级有效且新等级更高时才记录待提示的升级
                val newPending = if (oldBonus < 0 || oldBonus >= newBonus) uiState.pendingLevelUpTo else credit.creditLevel
                val creditLevel = credit.creditLevel
                uiState = uiState.copy(
                    credit = credit,
                    pendingLevelUpTo = newPending
                )
                lastObservedLevel = creditLevel
                if (!creditLevel.isNullOrBlank()) {
                    // Saved so the next comparison has a previous level; blank levels are not
                    // saved.
                    prefs.edit().putString("last_observed_level", creditLevel).apply()
                }
            },
            onFailure = { e ->
                val msg = e.message
                if (!msg.isNullOrBlank() && !msg.equals("OK", ignoreCase = true)) {
                    // An empty or "OK" message sets no error, and isLoading stays true until the
                    // records call finishes.
                    uiState = uiState.copy(
                        error = ErrorMessages.resolveMessage(0, "credit_score_load_summary", null, e)
                    )
                }
            }
        )

        // The first page replaces the records instead of adding to them.
        val r2 = repository.callFunctionWithArgs(pageSize, 0)
        r2.fold(
            onSuccess = { (items, more) ->
                uiState = uiState.copy(
                    isLoading = false,
                    records = items,
                    hasMore = more,
                )
                currentOffset = items.size
            },
            onFailure = { e ->
                val msg = e.message
                if (!msg.isNullOrBlank() && !msg.equals("OK", ignoreCase = true)) {
                    uiState = uiState.copy(
                        isLoading = false,
                        error = ErrorMessages.resolveMessage(0, "credit_score_load_records", null, e)
                    )
                } else {
                    uiState = uiState.copy(isLoading = false)
                }
            }
        )

        // Remaining trainings are limit minus used, floored at zero, e.g. limit 3 with 5 used
        // gives 0.
        val r3 = repository.callFunctionOnce()
        r3.fold(
            onSuccess = { limits ->
                limits.weeklyTraining!!
                uiState = uiState.copy(weeklyTrainingTimes = maxOf(0, limits.weeklyTraining.limit - limits.weeklyTraining.used))
            },
            onFailure = { _ -> /* 失败时保持 UI 不变 */ }
        )
    }
    }
    }
}
