package com.cyrovia.app.data.repository

import app.follow2.FollowListResult
import app.follow2.FollowListType

/** Following other users and reading follow lists; FollowRepository answers it. */
interface FollowRepositoryApi {
    /** [action] is "follow" or "unfollow". */
    suspend fun setFollowState(targetUserId: String, action: String): FollowToggleResult

    /** One page of [userId]'s [type] list; [cursor] is the previous page's next cursor, null for the first. */
    suspend fun fetchFollowList(type: FollowListType, userId: String, limit: Int, cursor: String?): Result<FollowListResult>
}
