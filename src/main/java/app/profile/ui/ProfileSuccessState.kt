package app.profile.ui

import app.profile.UserProfile
import com.cyrovia.app.data.repository.ReceivedTags

/**
 * Equality and copy cover all seven fields, so changing any single flag, such as isBlocking,
 * yields an unequal state.
 */
internal data class ProfileSuccessState(
    val profile: UserProfile,
    val isSelf: Boolean,
    val followState: FollowState,
    val showBlockConfirm: Boolean,
    val isBlocking: Boolean,
    val receivedTags: ReceivedTags?,
    val playAgainMutual: Boolean,
) : ProfileUiState() {
    // 字符串形式沿用状态分支名 Success
    override fun toString(): String =
        "Success(profile=$profile, isSelf=$isSelf, followState=$followState, showBlockConfirm=$showBlockConfirm, " +
            "isBlocking=$isBlocking, receivedTags=$receivedTags, playAgainMutual=$playAgainMutual)"
}
