/*
 * One page of items, plus the cursor used to fetch the next page.
 */
package app.coach

data class CoachPage<T>(
    val nextCursor: String?,
    val items: List<T>
)
