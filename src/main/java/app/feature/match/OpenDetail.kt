/*
 * A CreateMatchEvent that carries the id of one match.
 */
package app.feature.match

data class OpenDetail(val matchId: String) : CreateMatchEvent
