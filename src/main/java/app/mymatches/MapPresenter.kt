package app.mymatches

/** What the my-matches list's rows ask of their screen. */
interface MapPresenter {
    /** Removes the match [matchId] from the list. */
    fun onDelete(matchId: String)

    /** Opens the match [matchId]. */
    fun onMatchClick(matchId: String)

    /** Confirms again that the user still plays in the match [matchId]. */
    fun onReconfirmClick(matchId: String)

    /** Opens the feedback on the players of the finished match [matchId]. */
    fun onFeedbackClick(matchId: String)
}
