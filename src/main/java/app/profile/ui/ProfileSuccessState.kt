/*
 * Holds the loaded branch of ProfileUiState: the profile, the self flag and the stats, plus
 * block-dialog, blocking, blocked and message fields that start false or null.
 */
package app.profile.ui

import app.profile.UserProfile

internal data class ProfileSuccessState(
    val profile: UserProfile,
    val isSelf: Boolean,
    val stats: ProfileStats,
    val showBlockDialog: Boolean = false,
    val isBlocking: Boolean = false,
    val isBlocked: Boolean = false,
    val actionMessage: String? = null,
) : ProfileUiState() {
    // 字符串形式沿用状态分支名 Success
    override fun toString(): String =
        "Success(profile=$profile, isSelf=$isSelf, stats=$stats, showBlockDialog=$showBlockDialog, " +
            "isBlocking=$isBlocking, isBlocked=$isBlocked, actionMessage=$actionMessage)"
}
