package app.feature.match

/**
 * Holds only the message text to show.
 */
internal data class ReviewNotice(val message: String)
