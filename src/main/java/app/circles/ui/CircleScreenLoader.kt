/*
 * Keeps Compose state holders in step with freshly loaded circle and profile data. loadCircleState
 * stores the latest user status and reacts only to a move from a known status outside memberRoles
 * to one inside it. loadProfileForm reads the loaded user and, guarded by two one-shot flags,
 * either navigates away or fills the settings form once.
 */
package app.circles.ui

import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.runtime.MutableState
import app.chat.ui.isProfileComplete
import app.chat.ui.truncateDisplayWidth
import app.profile.ui.PersonalSettingsForm
import app.profile.ui.PersonalSettingsUiState
import app.profile.ui.ProfileOptions
import com.cyrovia.app.model.Circle

object CircleScreenLoader {
    fun loadCircleState(
        isTouchExplorationEnabled: Boolean,
        userStatus: MutableState<String?>,
        currentMembers: MutableState<Int?>,
        successState: CircleSuccessState,
        circle: Circle,
        view: View
    ) {
        // The previous status is read before it is overwritten; without this, the check below
        // would compare the new status with itself and never fire.
        val oldUserStatus = userStatus.value
        userStatus.value = successState.userStatus

        // A first load (old status null) never counts as joining, so null then a member role gives
        // false, while a non-member role then a member role gives true.
        val justJoined =
            oldUserStatus != null && !memberRoles.contains(oldUserStatus) &&
                successState.userStatus?.let { memberRoles.contains(it) } == true

        if (justJoined && isTouchExplorationEnabled) {
            currentMembers.value = circle.memberCount
            // CONFIRM is only available from API 30 (R), so older devices fall back to
            // VIRTUAL_KEY.
            view.performHapticFeedback(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    HapticFeedbackConstants.CONFIRM
                } else {
                    HapticFeedbackConstants.VIRTUAL_KEY
                }
            )
        }
    }

    fun loadProfileForm(
        isTouchExplorationEnabled: Boolean,
        profileState: MutableState<PersonalSettingsUiState>,
        hasAnnouncedProfileReady: MutableState<Boolean>,
        hasFormLoaded: MutableState<Boolean>,
        profileForm: MutableState<PersonalSettingsForm?>,
        navigateToPlayerSetup: () -> Unit
    ) {
        // With no user loaded, neither flag is touched, so a later call with a user still runs
        // both steps.
        val user = profileState.value.user ?: return
        // The announcement flag is set once; when the profile is already complete the method
        // navigates and returns, leaving hasFormLoaded false and the form unset.
        if (isTouchExplorationEnabled && !hasAnnouncedProfileReady.value) {
            hasAnnouncedProfileReady.value = true
            if (user.isProfileComplete()) {
                navigateToPlayerSetup()
                return
            }
        }
        // The form is built only on the first call that gets here; later calls leave the existing
        // form value untouched.
        if (!hasFormLoaded.value) {
            hasFormLoaded.value = true
            profileForm.value =
                PersonalSettingsForm(
                    location = user.location,
                    ntrp = ProfileOptions.normalizeRating(user.ntrp),
                    nickname = truncateDisplayWidth(user.nickname),
                    gender = user.gender,
                    cheerPhrase = user.clapping_hand.orEmpty()
                )
        }
    }
}
