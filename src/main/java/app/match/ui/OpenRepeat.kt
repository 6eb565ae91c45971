/*
 * Event carrying a match id, which MatchEventHandler passes to onMatchIdAction.
 */
package app.match.ui

data class OpenRepeat(val matchId: String) : MatchEvent
