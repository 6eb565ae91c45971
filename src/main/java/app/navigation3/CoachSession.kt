/*
 * An AppLink that carries a match id; equality, hash code and string form all depend on matchId
 * alone.
 */
package app.navigation3

public data class CoachSession(val matchId: String) : AppLink {
    public override fun toString(): String = "CoachSession(matchId=$matchId)"

    public override fun hashCode(): Int = matchId.hashCode()

    public operator override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CoachSession) return false
        if (matchId != other.matchId) return false
        return true
    }
}
