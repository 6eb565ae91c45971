package app.match.ui

/** A fresh join went through: the screen confirms it with a haptic tick. */
data object CompletedHapticEvent : MatchEvent
