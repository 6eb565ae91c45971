/*
 * Serializable post by one author that refers to its media by id; it defaults to public visibility
 * with no location or match.
 */
package app.model

import kotlinx.serialization.Serializable

@Serializable
data class Post(
    val id: String,
    val authorId: String,
    val content: String,
    val mediaIds: List<String> = emptyList(),
    val visibility: PostVisibility = PostVisibility.PUBLIC,
    val locationText: String? = null,
    val matchId: String? = null,
    val createdAt: Long = 0
)
