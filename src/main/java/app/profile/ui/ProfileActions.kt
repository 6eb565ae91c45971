/*
 * Bundles every callback the profile screen can fire into one value, so composables take a single
 * parameter; it only stores the lambdas and never calls them itself.
 */
package app.profile.ui

/**
 * Only the two album photo callbacks take an argument, an Int; all the others take none.
 */
data class ProfileActions(
    val onRefresh: () -> Unit,
    val onRetry: () -> Unit,
    val onAvatarClick: () -> Unit,
    val onEditProfile: () -> Unit,
    val onFollowing: () -> Unit,
    val onFollowers: () -> Unit,
    val onAddAlbumPhoto: () -> Unit,
    val onRemoveAlbumPhoto: (Int) -> Unit,
    val onMoveAlbumPhotoToFirst: (Int) -> Unit,
    val onRetryGrowth: () -> Unit,
    val onFindMatches: () -> Unit,
    val onCelebrationDone: () -> Unit,
    val onMyMatches: () -> Unit,
    val onMyClasses: () -> Unit,
    val onMyPosts: () -> Unit,
    val onDiary: () -> Unit,
    val onMyCircles: () -> Unit,
    val onFavorites: () -> Unit,
    val onCredit: () -> Unit,
    val onVerification: () -> Unit,
    val onCoachWorkbench: () -> Unit,
    val onCoach: () -> Unit,
    val onTrainingPlan: () -> Unit,
    val onPrivacySafety: () -> Unit,
    val onSettings: () -> Unit,
    val onHelp: () -> Unit
)
