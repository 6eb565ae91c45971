package app.match.ui

/**
 * A MatchEvent holding toast text, printed as Toast(message=...).
 */
data class ToastEvent(val message: String) : MatchEvent {
    override fun toString(): String = "Toast(message=$message)"
}
