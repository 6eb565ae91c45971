package app.profile.ui

import app.profile.UserProfile

/** Hands the profile's user id to the followers (mode 0) or following handler. */
internal class ProfileActionCallback(
    private val viewModel: UserProfileActions,
    private val profile: UserProfile,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            // Only mode 0 selects followers. Every other mode goes to following.
            0 -> viewModel.onFollowers(profile.userId)
            else -> viewModel.onFollowing(profile.userId)
        }
    }
}
