/*
 * Action value carrying the id of one match.
 */
package app.match.ui

data class OpenMatchAction(
    val matchId: String,
) : CircleDefaultActions {

    /**
     * Prints as `OpenMatch` rather than the class name.
     */
    override fun toString(): String = "OpenMatch(matchId=$matchId)"
}
