package app.coach.ui2

/**
 * The defaults describe a tab that has not started loading and has no items.
 */
data class SeriesTabState<T>(
    val loading: Boolean = false,
    val loaded: Boolean = false,
    val error: String? = null,
    val items: List<T> = emptyList(),
)
