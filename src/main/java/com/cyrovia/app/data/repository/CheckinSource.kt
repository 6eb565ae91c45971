package com.cyrovia.app.data.repository

import com.cyrovia.app.model.CheckinOutcome
import com.cyrovia.app.model.CheckinRole

/** Checks the signed-in user in at a match, as host or member, from where they stand. */
interface CheckinSource {
    suspend fun checkin(
        role: CheckinRole,
        matchId: String,
        latitude: Double,
        longitude: Double,
        source: String?,
    ): Result<CheckinOutcome>
}
