package app.match.ui

/**
 * A GuideAction carrying a message, printed as Refresh(message=...).
 */
data class RefreshEvent(override val message: String) : GuideAction {
    override fun toString(): String = "Refresh(message=$message)"
}
