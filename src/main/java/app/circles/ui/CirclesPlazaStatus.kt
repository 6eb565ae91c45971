package app.circles.ui

/** Where the circles page stands: loading, showing its lists, or failed to load. */
enum class CirclesPlazaStatus { Loading, Content, Error }
