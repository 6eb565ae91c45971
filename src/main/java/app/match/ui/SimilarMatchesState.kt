package app.match.ui

// Similar matches section: a message, a loading flag and the cards shown.
data class SimilarMatchesState(
    val message: String,
    val loading: Boolean,
    val cards: List<Any>,
)
