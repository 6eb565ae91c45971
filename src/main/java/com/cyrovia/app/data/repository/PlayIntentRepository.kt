package com.cyrovia.app.data.repository

import app.coroutine.MatchRemoteDataSource
import com.cyrovia.app.data.remote.model.CityHeatRequest
import com.cyrovia.app.data.remote.model.PlayIntentPeopleRequest
import com.cyrovia.app.data.remote.model.PlayIntentUpsertRequest

/**
 * Each call forwards straight to the remote data source and returns its Result unchanged, with no
 * retry or error mapping.
 */
class PlayIntentRepository(
    private val remoteDataSource: MatchRemoteDataSource,
) {
    suspend fun loadPlayIntents(intentIds: List<String>): Result<List<AvailabilityView>> {
        return remoteDataSource.loadByIds(intentIds)
    }

    suspend fun fetchCityHeat(): Result<List<CityHeatSummary>> {
        // The request is built with its defaults, so callers cannot pass filters.
        return remoteDataSource.fetchCityHeat(CityHeatRequest())
    }

    suspend fun fetchPlayIntentPeople(
        request: PlayIntentPeopleRequest,
    ): Result<List<PlayIntentCard>> {
        return remoteDataSource.fetchPlayIntentPeople(request)
    }

    suspend fun cancelMatch(matchId: String): Result<String> {
        return remoteDataSource.cancelMatch(matchId)
    }

    suspend fun upsertPlayIntent(request: PlayIntentUpsertRequest): Result<String> {
        return remoteDataSource.upsertPlayIntent(request)
    }

}
