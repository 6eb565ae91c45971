package app.chat.ui2

/**
 * Failure event carrying display text and the offerVerification flag.
 */
data class Failed(val message: String, val offerVerification: Boolean) : ChatEvent
