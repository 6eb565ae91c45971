package app.match.ui

object RetryEvent : MatchEvent
