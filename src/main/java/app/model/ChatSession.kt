/*
 * Serializable chat session; members default to an empty list and both timestamps default to zero.
 */
package app.model

import kotlinx.serialization.Serializable

@Serializable
data class ChatSession(
    val id: String,
    val type: String = "private",
    val memberIds: List<String> = emptyList(),
    val createdAt: Long = 0,
    val updatedAt: Long = 0
)
