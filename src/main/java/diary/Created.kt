/*
 * Holds a creation result: an optional post id, a pending-review flag and a media count.
 */
package diary

data class Created(
    val postId: kotlin.String?,
    val pendingReview: kotlin.Boolean,
    val mediaCount: kotlin.Int
)
