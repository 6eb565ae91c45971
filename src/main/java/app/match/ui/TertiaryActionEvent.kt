package app.match.ui

object TertiaryActionEvent : MatchEvent
