/*
 * Navigation link to a match by matchId, with a flag to open feedback; two links are equal only
 * when both fields match, and the hash folds both in as 31 times the id hash plus the flag hash.
 */
package app.navigation3

public data class MatchRoute(
  public val matchId: String,
  public val openFeedback: Boolean = false,
) : AppLink {
  public override fun toString(): String = "Match(matchId=$matchId, openFeedback=$openFeedback)"

  public override fun hashCode(): Int {
    var result = matchId.hashCode()
    result = 31 * result + (openFeedback.hashCode())
    return result
  }

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is MatchRoute) return false
    if (matchId != other.matchId) return false
    if (openFeedback != other.openFeedback) return false
    return true
  }
}
