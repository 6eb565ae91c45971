/*
 * Packs a view-model call into a function with no arguments, where an integer code picks which
 * method runs on the stored receiver. invoke casts the receiver to the view-model class that the
 * code expects and calls one parameterless method on it. Each code is therefore tied to one
 * receiver type, and the caller must pair them correctly.
 */
package app.mymatches

import com.cyrovia.app.feature.feedback.PlayerFeedbackViewModel
import com.cyrovia.app.feature.mymatches.MyMatchesViewModel
import com.cyrovia.app.feature.notifications.NotificationsViewModel
import com.cyrovia.app.feature.partner.PartnerDiscoveryGateViewModel
import com.cyrovia.app.feature.privacy.PrivacySafetyViewModel
import com.cyrovia.app.feature.profile.PersonalSettingsViewModel
import com.cyrovia.app.feature.profile.PersonalVerificationViewModel
import com.cyrovia.app.feature.profile.ProfileViewModel
import com.cyrovia.app.feature.profile.UserProfileViewModel

/**
 * T is bounded only by Any, and nothing ties actionId to T at construction, so a mismatch shows up
 * only when invoke runs.
 */
class ViewModelActionAdapter<T : Any>(
    private val actionId: Int,
    private val receiver: T,
) : () -> Unit {

    override fun invoke() {
        // Example: ViewModelActionAdapter(4, myMatchesViewModel) refreshes that view model, while
        // code 4 with a ProfileViewModel throws ClassCastException at the cast.
        when (actionId) {
            // Codes 0 to 3 all require a PlayerFeedbackViewModel receiver.
            0 -> (receiver as PlayerFeedbackViewModel).dismiss()
            1 -> (receiver as PlayerFeedbackViewModel).retry()
            2 -> (receiver as PlayerFeedbackViewModel).submit()
            3 -> (receiver as PlayerFeedbackViewModel).openDiary()
            4 -> (receiver as MyMatchesViewModel).refresh()
            5 -> (receiver as NotificationsViewModel).loadMore()
            6 -> (receiver as NotificationsViewModel).toggleEditMode()
            7 -> (receiver as PartnerDiscoveryGateViewModel).load()
            8 -> (receiver as PartnerDiscoveryGateViewModel).deferLoadError()
            9 -> (receiver as PrivacySafetyViewModel).load()
            10 -> (receiver as PersonalSettingsViewModel).loadUser()
            11 -> (receiver as PersonalVerificationViewModel).refresh()
            12 -> (receiver as PersonalVerificationViewModel).submit()
            13 -> (receiver as ProfileViewModel).refresh()
            14 -> (receiver as ProfileViewModel).retry()
            15 -> (receiver as ProfileViewModel).refresh()
            16 -> (receiver as ProfileViewModel).consumeCelebration()
            // Codes 17 through 27, plus the fallback, all expect a UserProfileViewModel.
            17 -> (receiver as UserProfileViewModel).onFollowButtonClick()
            18 -> (receiver as UserProfileViewModel).openInvite()
            19 -> (receiver as UserProfileViewModel).ensureUserPostsLoaded()
            20 -> (receiver as UserProfileViewModel).loadMoreUserPosts()
            21 -> (receiver as UserProfileViewModel).blockUser()
            22 -> (receiver as UserProfileViewModel).onBlockDialogDismissed()
            23 -> (receiver as UserProfileViewModel).closeInvite()
            24 -> (receiver as UserProfileViewModel).sendInvite()
            25 -> (receiver as UserProfileViewModel).sendGreeting()
            26 -> (receiver as UserProfileViewModel).confirmInvite()
            // Codes above 27 and negative codes all fall through to requestBlockUser on a
            // UserProfileViewModel.
            27 -> (receiver as UserProfileViewModel).dismissInviteConfirm()
            else -> (receiver as UserProfileViewModel).requestBlockUser()
        }
    }

}
