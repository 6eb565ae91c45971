/*
 * Loaded CircleUiState holding coach and user circles plus search and refresh flags; toString
 * labels it Success instead of using the class name.
 */
package app.circles.ui

data class CirclesLoaded(
    val coachCircles: List<Any?>,
    val userCircles: List<Any?>,
    val searchQuery: String?,
    val isSearching: Boolean,
    val searchResults: List<Any?>?,
    val isRefreshing: Boolean,
) : CircleUiState() {
    override fun toString(): String =
        "Success(coachCircles=$coachCircles, userCircles=$userCircles, searchQuery=$searchQuery, " +
            "isSearching=$isSearching, searchResults=$searchResults, isRefreshing=$isRefreshing)"
}
