/*
 * Decodes the tm-follow-list reply. Every field has a default, so missing keys still decode. A
 * reply without "code" reads as -1, which is not the success value 0.
 */
package com.cyrovia.app.data.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The tm-follow-list response: code 0 and a page of items, each a user with the relation to the viewer. */
@Serializable
data class FollowListContract(
    val code: Int = -1,
    val message: String = "",
    val data: Data? = null,
) {
    @Serializable
    data class Data(
        val items: List<Item> = emptyList(),
        val nextCursor: String? = null,
        val nextPageToken: String? = null,
    )

    @Serializable
    data class Item(
        val user: User? = null,
    )

    /**
     * A missing user_id decodes as an empty id. Counts the server leaves out stay null rather than
     * zero.
     */
    @Serializable
    data class User(
        @SerialName("user_id") val userId: String = "",
        val nickname: String? = null,
        @SerialName("avatar_url") val avatarUrl: String? = null,
        @SerialName("followers_count") val followersCount: Int? = null,
        @SerialName("following_count") val followingCount: Int? = null,
    )

    companion object {
        /**
         * The user-facing text shown when the list fails to load.
         */
        const val ERROR_MESSAGE = "加载关注列表失败"
    }
}
