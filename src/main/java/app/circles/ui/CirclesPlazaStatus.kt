package app.circles.ui

/** What the circles page shows: the first load, a failed load, or the lists. */
enum class CirclesPlazaStatus {
    Loading,
    Error,
    Content,
}
