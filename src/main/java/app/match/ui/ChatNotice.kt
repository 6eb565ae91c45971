package app.match.ui

/** Display flags passed to MatchRules.getCalendarColor. */
class ChatNotice
