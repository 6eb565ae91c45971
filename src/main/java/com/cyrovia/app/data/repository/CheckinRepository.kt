/*
 * Implements CheckinSource by handing each check-in to the match remote data source's coroutine
 * call and returning its Result unchanged.
 */
package com.cyrovia.app.data.repository

import app.coroutine.MatchRemoteDataSource
import app.coroutine.matchCheckinCoroutine
import com.cyrovia.app.model.CheckinOutcome
import com.cyrovia.app.model.CheckinRole

class CheckinRepository(
    private val remoteDataSource: MatchRemoteDataSource,
) : CheckinSource {
    override suspend fun checkin(
        role: CheckinRole,
        matchId: String,
        latitude: Double,
        longitude: Double,
        source: String?,
    ): Result<CheckinOutcome> {
        // The source argument is forwarded as deviceInfo; role, match id and coordinates pass
        // through as given.
        return remoteDataSource.matchCheckinCoroutine(
            role = role,
            matchId = matchId,
            latitude = latitude,
            longitude = longitude,
            deviceInfo = source,
        )
    }
}
