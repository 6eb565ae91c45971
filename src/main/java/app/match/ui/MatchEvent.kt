package app.match.ui

/** A one-off event of the match detail screen, sent by MatchDetailViewModel and handled by MatchEventHandler. */
interface MatchEvent
