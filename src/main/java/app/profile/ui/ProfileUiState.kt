/*
 * Groups one user's follow status with that user's follower and following counts.
 */
package app.profile.ui

data class ProfileStats(
    val userId: String,
    val isFollowing: Boolean,
    val followersCount: Int,
    val followingCount: Int
)
