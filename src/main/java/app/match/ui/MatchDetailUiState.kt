package app.match.ui

import com.cyrovia.app.model.MatchDetail
import app.feature.match.FeeFieldErrors
import com.cyrovia.app.match.ui.BusyAction

// UI state of the match detail screen.
data class MatchDetailUiState(
    val loading: Boolean = false,
    val error: String? = null,
    val detail: MatchDetail? = null,
    val refreshing: Boolean = false,
    val nowMillis: Long = 0L,
    val selfUserId: String? = null,
    val managingMembers: Boolean = false,
    val busy: BusyAction? = null,
    val dialog: MatchDialog? = null,
    val showMore: Boolean = false,
    val shouldCancel: Boolean = false,
    val showVenueSheet: Boolean = false,
    val venueErrors: FeeFieldErrors = FeeFieldErrors(),
    val similar: SimilarMatchesState? = null,
    val entering: String? = null,
    val joinedSuccess: Boolean = false,
    val shouldOpenFeedback: Boolean = false,
)
