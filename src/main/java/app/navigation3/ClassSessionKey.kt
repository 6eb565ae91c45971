/*
 * Wraps a match id as an AppLink whose text reads ClassSession(matchId=...).
 */
package app.navigation3

data class ClassSessionKey(val matchId: String) : AppLink {
    override fun toString(): String = "ClassSession(matchId=$matchId)"
}
