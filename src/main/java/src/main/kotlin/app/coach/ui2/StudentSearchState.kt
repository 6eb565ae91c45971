package app.coach.ui2

/**
 * cursor is null when no paging position is held; items start empty and loading starts false.
 */
data class StudentSearchState(
    val items: List<CoachStudent> = emptyList(),
    val query: String = "",
    val cursor: String? = null,
    val loading: Boolean = false,
    val error: String? = null,
)
