package app.mymatches

/** What the my-matches list's rows ask of their screen. */
interface MapPresenter {
    /** Removes the match [matchId] from the list. */
    fun onDelete(matchId: String)
}
