package app.coach

/**
 * One page of star-projected items, with an optional cursor for the next request.
 */
data class CoachPage(
    val items: ArrayList<*>,
    val nextCursor: String?
)
