package app.feature.coachui

/** Keys of the list items whose entry animation has already played. */
class AnimatedKeyTracker {
    val animatedKeys: MutableSet<Any> = mutableSetOf()
}
