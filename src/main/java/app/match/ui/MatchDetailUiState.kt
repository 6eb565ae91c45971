package app.match.ui

import com.cyrovia.app.model.MatchDetail
import app.feature.match.FeeFieldErrors

// UI state of the match detail screen.
data class MatchDetailUiState(
    val loading: Boolean,
    val loadError: String?,
    val detail: MatchDetail?,
    val refreshing: Boolean,
    val nowMillis: Long,
    val selfUserId: String?,
    val managingMembers: Boolean,
    val busy: MatchAction?,
    val dialog: MatchDialog?,
    val showMore: Boolean,
    val showCancelSheet: Boolean,
    val showVenueSheet: Boolean,
    val venueErrors: FeeFieldErrors,
    val similar: SimilarMatchesState?,
    val enteringUserId: String?,
    val joinedSuccess: Boolean,
    val openFeedbackOnLoad: Boolean,
)
