package com.cyrovia.app.data.repository

import app.coroutine.MatchRemoteDataSource
import app.home.ui.PlaySlot
import com.cyrovia.app.data.remote.model.CityHeatRequest
import com.cyrovia.app.data.remote.model.CityHeatResponse
import com.cyrovia.app.data.remote.model.MatchListResponse
import com.cyrovia.app.data.remote.model.PlayIntentMine
import com.cyrovia.app.data.remote.model.PlayIntentPeopleRequest
import com.cyrovia.app.data.remote.model.PlayIntentPeopleResponse
import com.cyrovia.app.data.remote.model.PlayIntentUpsertRequest
import com.cyrovia.app.data.remote.model.PlayIntentWeekResponse
import org.json.JSONObject

/**
 * Each call forwards straight to the remote data source and returns its Result unchanged, with no
 * retry or error mapping.
 */
class PlayIntentRepository(
    private val remoteDataSource: MatchRemoteDataSource,
) {
    suspend fun loadPlayIntents(intentIds: List<String>): Result<MatchListResponse> {
        return remoteDataSource.loadByIds(intentIds)
    }

    suspend fun fetchCityHeat(): Result<CityHeatResponse> {
        // The request is built with its defaults, so callers cannot pass filters.
        return remoteDataSource.fetchCityHeat(CityHeatRequest())
    }

    suspend fun fetchPlayIntentPeople(
        request: PlayIntentPeopleRequest,
    ): Result<PlayIntentPeopleResponse> {
        return remoteDataSource.fetchPlayIntentPeople(request)
    }

    suspend fun cancelMatch(matchId: String): Result<Unit> {
        return remoteDataSource.cancelMatch(matchId)
    }

    suspend fun upsertPlayIntent(request: PlayIntentUpsertRequest): Result<Unit> {
        return remoteDataSource.upsertPlayIntent(request)
    }

    suspend fun loadWeek(cityCode: String): Result<PlayIntentWeekResponse> =
        runCatching { remoteDataSource.getPlayIntentWeek(cityCode) }

    /** Saves the weekly plan, then returns the week as the server now holds it. */
    suspend fun updateWeek(
        cityCode: String,
        dates: List<String>,
        matchType: String?,
        note: String?,
        slot: PlaySlot,
        radiusKm: Int,
        notify: Boolean,
    ): Result<PlayIntentWeekResponse> =
        remoteDataSource.upsertPlayIntent(
            PlayIntentUpsertRequest(
                cityCode = cityCode,
                playDates = dates,
                matchType = matchType ?: "any",
                note = note,
                timeFrom = slot.timeFrom,
                timeTo = slot.timeTo,
                radiusKm = radiusKm,
                notify = notify,
            )
        ).mapCatching { remoteDataSource.getPlayIntentWeek(cityCode) }

    suspend fun cancelWeek(cityCode: String): Result<Unit> = runCatching {
        remoteDataSource.callFunction("match-play-intent-cancel", JSONObject().put("city_code", cityCode).toString())
        Unit
    }

    /**
     * Adds today to the user's plan, or takes it out, keeping the rest of the plan as it is; returns
     * the week as the server now holds it.
     */
    suspend fun setTonight(cityCode: String, todayKey: String, on: Boolean): Result<PlayIntentWeekResponse> = runCatching {
        val mine = remoteDataSource.getPlayIntentWeek(cityCode).my
        val current = mine?.playDates.orEmpty().toSet()
        val dates = (if (on) current + todayKey else current - todayKey).sorted()
        remoteDataSource.upsertPlayIntent(
            PlayIntentUpsertRequest(
                cityCode = cityCode,
                playDates = dates,
                matchType = mine?.matchType ?: "any",
                visibility = mine?.visibility ?: "private",
                note = mine?.note,
                timeFrom = mine?.timeFrom,
                timeTo = mine?.timeTo,
                radiusKm = mine?.radiusKm,
                notify = mine?.notify,
                intentType = mine?.intentType,
            )
        ).getOrThrow()
        remoteDataSource.getPlayIntentWeek(cityCode)
    }

    /** The user's own intent, as the people list returns it; null when there is none. */
    suspend fun loadMine(): Result<PlayIntentMine?> =
        remoteDataSource.fetchPlayIntentPeople(PlayIntentPeopleRequest(limit = 1)).map { it.my }

    /** Shows my card on the partner list, or hides it, keeping the rest of my intent as it is. */
    suspend fun setPublic(public: Boolean): Result<Unit> =
        updateMine { it.copy(visibility = if (public) "public" else "private") }

    /** Saves the slogan that my card shows, keeping the rest of my intent as it is. */
    suspend fun saveSlogan(slogan: String): Result<Unit> = updateMine { it.copy(note = slogan.trim()) }

    private suspend fun updateMine(change: (PlayIntentUpsertRequest) -> PlayIntentUpsertRequest): Result<Unit> = runCatching {
        val mine = loadMine().getOrThrow()
        val cityCode = mine?.cityCode ?: throw IllegalStateException("先发布想打球的日期")
        val request = PlayIntentUpsertRequest(
            cityCode = cityCode,
            playDates = mine.playDates,
            matchType = mine.matchType,
            visibility = mine.visibility,
            note = mine.note,
            timeFrom = mine.timeFrom,
            timeTo = mine.timeTo,
            radiusKm = mine.radiusKm,
            notify = mine.notify,
            intentType = mine.intentType,
        )
        remoteDataSource.upsertPlayIntent(change(request)).getOrThrow()
    }
}
