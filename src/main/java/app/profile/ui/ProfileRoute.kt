package app.profile.ui

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import com.cyrovia.app.feature.profile.ProfileViewModel

/** The profile tab's destination (route "profile"): [ProfileScreen] over the [ProfileViewModel] that Hilt provides. */
@Composable
fun ProfileRoute(
    onEditProfile: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenNotifications: () -> Unit,
    onOpenFollowers: (String) -> Unit,
    onOpenFollowing: (String) -> Unit,
    onOpenMatchHistory: () -> Unit,
    onOpenPublicProfile: (String) -> Unit,
    onOpenBadges: () -> Unit,
    onOpenFeedback: () -> Unit,
    onOpenPrivacy: () -> Unit,
    onOpenAbout: () -> Unit,
    onOpenBlockedUsers: () -> Unit,
    onOpenAccount: () -> Unit,
    onOpenHelp: () -> Unit,
    onOpenAssessment: () -> Unit,
    onOpenVisitors: () -> Unit,
    onOpenRatings: () -> Unit,
    onLogout: () -> Unit,
    viewModel: ProfileViewModel = hiltViewModel(),
) {
    ProfileScreen(
        onEditProfile, onOpenSettings, onOpenNotifications, onOpenFollowers, onOpenFollowing, onOpenMatchHistory,
        onOpenPublicProfile, onOpenBadges, onOpenFeedback, onOpenPrivacy, onOpenAbout, onOpenBlockedUsers, onOpenAccount,
        onOpenHelp, onOpenAssessment, onOpenVisitors, onOpenRatings, onLogout, viewModel,
    )
}
