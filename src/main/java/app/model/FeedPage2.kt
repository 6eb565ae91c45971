/*
 * Holds one serializable page of items; a missing nextCursor decodes as null.
 */
package app.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.tm.shared.data.model.FeedPage")
data class FeedPage<T>(
    val items: List<T>,
    val nextCursor: String? = null,
)
