/*
 * Holds one user's profile as a serializable value, with optional text fields, zero counts and a
 * default relation.
 */
package app.model

import kotlinx.serialization.Serializable

/**
 * Any field missing from decoded input takes its default here, so only userId is required.
 */
@Serializable
data class UserProfile(
    val userId: String,
    val nickname: String? = null,
    val avatarUrl: String? = null,
    val introduction: String? = null,
    val followersCount: Int = 0,
    val followingCount: Int = 0,
    val postsCount: Int = 0,
    val relation: Relation = Relation()
)
