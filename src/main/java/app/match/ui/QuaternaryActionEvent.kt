package app.match.ui

object QuaternaryActionEvent : MatchEvent
