package app.match.ui

object PrimaryActionEvent : MatchEvent
