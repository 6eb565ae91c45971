package app.match.ui

/**
 * A GuideAction carrying a message, printed as Message(message=...).
 */
data class MessageEvent(override val message: String) : GuideAction {
    override fun toString(): String = "Message(message=$message)"
}
