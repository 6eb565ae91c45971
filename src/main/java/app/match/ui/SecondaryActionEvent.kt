package app.match.ui

object SecondaryActionEvent : MatchEvent
