package app.profile.ui

import app.coach.CoachAccessState
import app.growth.GrowthData
import com.cyrovia.app.data.appwrite.UserDocument
import com.cyrovia.app.data.repository.ReceivedTags
import com.cyrovia.app.model.DashboardStats

/**
 * Growth has separate loading and failure flags beside the nullable growth value; identityVerified
 * being null is a third case, distinct from false.
 */
internal data class MyProfileUiState(
    val isLoading: Boolean,
    val user: UserDocument?,
    val errorMessage: String?,
    val isAvatarUploading: Boolean,
    val isRefreshing: Boolean,
    val dashboardStats: DashboardStats?,
    val pendingCircleJoinRequestCount: Int,
    val identityVerified: Boolean?,
    val album: List<String>,
    val growth: GrowthData?,
    val growthLoading: Boolean,
    val growthFailed: Boolean,
    val receivedTags: ReceivedTags?,
    val celebrateBadges: List<Level4Badge>,
    val coachAccess: CoachAccessState,
)
