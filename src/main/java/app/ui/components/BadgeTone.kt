package app.ui.components

/** The colour family of a small status badge. */
enum class BadgeTone { Green, Clay, Ball, Danger, Neutral }
