/*
 * Pairs a list of FollowUser entries with an optional next-page cursor.
 */
package app.follow2

data class FollowListResult(
    val items: List<FollowUser>,
    val nextCursor: String?,
)
