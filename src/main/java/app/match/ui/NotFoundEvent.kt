package app.match.ui

/**
 * A GuideAction carrying a message, printed as NotFound(message=...).
 */
data class NotFoundEvent(override val message: String) : GuideAction {
    override fun toString(): String = "NotFound(message=$message)"
}
