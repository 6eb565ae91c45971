package app.coach.ui2

/** An error mapped for the coach and class screens: show it, go back, or go back to the Me tab. */
sealed interface ErrorDetail {
    val message: String
}
