package app.feature.coachui

/** How far a screen slides when it enters or leaves sideways. */
object SlideOffsets {
    /** The full width: a screen slides in from, or out to, the edge. */
    fun forSize(fullWidth: Int): Int = fullWidth
}
