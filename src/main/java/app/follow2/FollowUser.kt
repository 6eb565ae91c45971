package app.follow2

import com.cyrovia.app.data.repository.FollowListContract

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
) {
    companion object {
        /**
         * A list entry from the server's user; both follow flags start false until the viewer's
         * relations are looked up. A user without an id takes [nodeId], its place in the list.
         */
        fun fromContract(user: FollowListContract.User, nodeId: String): FollowUser = FollowUser(
            userId = user.userId.ifBlank { nodeId },
            nickname = user.nickname?.takeIf { it.isNotBlank() },
            avatarUrl = user.avatarUrl?.takeIf { it.isNotBlank() },
            followersCount = user.followersCount,
            followingCount = user.followingCount,
            isFollowing = false,
            isFollowedBy = false,
        )
    }
}
