package com.cyrovia.app.data.repository

/** Post-match feedback on co-players; MatchDataLoader answers it through the player-feedback function. */
interface PlayerFeedbackRepository {
    /** The feedback form of one match. */
    suspend fun fetchItem(matchId: String): Result<FeedbackForm>

    suspend fun fetchItemById(id: String): Result<FeedbackForm>

    /** Submits the feedback items of one match; the server's stored results come back. */
    suspend fun updateItems(matchId: String, data: ArrayList<*>): Result<List<AttendanceRecord>>
}
