package app.follow2

/**
 * Profile fields and counts may be null; both follow flags always have a value.
 */
data class FollowUser(
    val userId: String,
    val nickname: String?,
    val avatarUrl: String?,
    val followersCount: Int?,
    val followingCount: Int?,
    val isFollowing: Boolean,
    val isFollowedBy: Boolean,
)
