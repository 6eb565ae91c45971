package app.profile.ui

import app.coach.CoachAccessState
import com.cyrovia.app.data.appwrite.UserDocument
import com.cyrovia.app.model.DashboardStats

/**
 * The "Me" tab: the signed-in user, the dashboard totals, the photo album and the coach flags.
 */
data class MyProfileUiState(
    val isLoading: Boolean = false,
    val user: UserDocument? = null,
    val errorMessage: String? = null,
    val isAvatarUploading: Boolean = false,
    val avatarErrorMessage: String? = null,
    val isRefreshing: Boolean = false,
    val stats: DashboardStats? = null,
    val pendingInviteCount: Int = 0,
    val albumPublic: Boolean = false,
    val albumPhotos: List<AlbumPhotoUi> = emptyList(),
    val celebrations: List<String> = emptyList(),
    val coachAccess: CoachAccessState = CoachAccessState(false, false, false),
)
