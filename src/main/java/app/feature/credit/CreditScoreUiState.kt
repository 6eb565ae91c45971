package app.feature.credit

import com.cyrovia.app.data.repository.CreditRecord
import com.cyrovia.app.data.repository.UserCredit

/** The credit screen: score, record pages, one-shot messages and a pending level-up to celebrate. */
data class CreditScoreUiState(
    val credit: UserCredit? = null,
    val records: List<CreditRecord> = emptyList(),
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = false,
    val error: String? = null,
    val successMessage: String? = null,
    val pendingLevelUpTo: String? = null,
    val weeklyTrainingTimes: Int = 0,
)
