package app.feature.match

/** One place suggestion from HMS Text Search, with its resolved coordinates. */
data class VenueSuggestion(
    val title: String,
    val address: String?,
    val latitude: Double,
    val longitude: Double,
)
