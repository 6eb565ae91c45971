package app.network.model

import kotlinx.serialization.Serializable

/**
 * Full paginated result with cursor pagination info
 */
@Serializable
data class CursorPagedResponse<T>(
    val items: List<T>,
    val nextCursor: String? = null,  // Cursor for next page
    val hasMore: Boolean = false     // Whether there are more results
)
