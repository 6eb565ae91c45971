package app.coroutine

import app.auth.AppwriteFunctionCaller
import app.util.runInContext
import com.cyrovia.app.data.appwrite.CreateMatchInput
import com.cyrovia.app.data.appwrite.JoinMatchInput
import com.cyrovia.app.data.appwrite.LeaveMatchInput
import com.cyrovia.app.data.appwrite.UpdateMatchVenueInput
import com.cyrovia.app.data.appwrite.parseAppwriteDatetime
import com.cyrovia.app.data.remote.model.CityHeatRequest
import com.cyrovia.app.data.remote.model.MatchListItem
import com.cyrovia.app.data.remote.model.PlayIntentPeopleRequest
import com.cyrovia.app.data.remote.model.PlayIntentUpsertRequest
import com.cyrovia.app.data.remote.tcb.model.MatchItem
import com.cyrovia.app.data.repository.AppLogger
import com.cyrovia.app.model.CheckinRole
import com.cyrovia.app.model.MatchListFilter
import com.cyrovia.app.model.MatchMapBounds
import com.cyrovia.app.model.MyMatchListType
import com.cyrovia.app.model.ReconfirmAnswer
import io.appwrite.services.Account
import io.appwrite.services.Functions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString

/**
 * Every call runs on Dispatchers.IO and reports failure through Result rather than throwing. Some
 * calls go through appwriteAuthGuard.runInContext, while createMatch, updateMatchVenue, joinMatch,
 * fetchMatches, fetchVenues, checkIn and reconfirmMatch use plain withContext and runCatching.
 */
class MatchRemoteDataSource(
    private val appwriteAuthGuard: AppwriteFunctionCaller,
    private val account: Account,
    private val functions: Functions,
) {
    // ── Play Intent ─────────────────────────────────────────

    suspend fun upsertPlayIntent(request: PlayIntentUpsertRequest): Result<Unit> =
        appwriteAuthGuard.runInContext(Dispatchers.IO) { callFunction("play_intent_upsert", request as Any) }

    suspend fun fetchPlayIntentPeople(request: PlayIntentPeopleRequest): Result<PlayIntentPeopleResponse> =
        appwriteAuthGuard.runInContext(
            Dispatchers.IO
        ) {
            callFunction(
                "play_intent_people",
                request as Any
            )
        }

    // ── CityHeat ─────────────────────────────────────────────

    suspend fun fetchCityHeat(request: CityHeatRequest): Result<CityHeatResponse> =
        appwriteAuthGuard.runInContext(
            Dispatchers.IO
        ) {
            callFunction("city_heat", request as Any)
        }

    // ── Match CRUD ───────────────────────────────────────────

    suspend fun createMatch(input: CreateMatchInput): Result<Unit> =
        withContext(Dispatchers.IO) { runCatching { callFunction("match_create", input) } }

    suspend fun updateMatchVenue(input: UpdateMatchVenueInput): Result<Unit> =
        withContext(Dispatchers.IO) { runCatching { callFunction("match_update_venue", input) } }

    suspend fun joinMatch(input: JoinMatchInput): Result<Unit> =
        withContext(Dispatchers.IO) { runCatching { callFunction("match_join", input) } }

    suspend fun leaveMatch(input: LeaveMatchInput): Result<Unit> =
        appwriteAuthGuard.runInContext(Dispatchers.IO) { callFunction("match_leave", input) }

    suspend fun submitMatchAction(matchId: String, action: String): Result<Unit> =
        appwriteAuthGuard.runInContext(
            Dispatchers.IO
        ) {
            callFunction(
                "match_action",
                mapOf("matchId" to matchId, "action" to action)
            )
        }

    suspend fun cancelMatch(matchId: String): Result<Unit> =
        appwriteAuthGuard.runInContext(
            Dispatchers.IO
        ) {
            callFunction(
                "match_cancel",
                mapOf("matchId" to matchId)
            )
        }

    /**
     * This reuses the batch endpoint with a one-element id list and returns null when the response
     * holds no match for that id.
     */
    suspend fun getMatchById(matchId: String): Result<MatchListItem?> =
        appwriteAuthGuard.runInContext(
            Dispatchers.IO
        ) {
            callFunction<MatchListResponse>(
                "match_list_by_ids",
                mapOf("ids" to listOf(matchId))
            ).matches.firstOrNull()
        }

    /**
     * The ids are sent as given; an empty list still makes a call.
     */
    suspend fun loadByIds(ids: List<String>): Result<MatchListResponse> =
        appwriteAuthGuard.runInContext(Dispatchers.IO) { callFunction("match_list_by_ids", mapOf("ids" to ids)) }

    // ── Match List ───────────────────────────────────────────

    suspend fun fetchMatches(filter: MatchListFilter): Result<List<MatchItem>> =
        withContext(Dispatchers.IO) {
            runCatching {
                // showBooked switches between the two server modes; there is no mode that returns
                // both.
                val bookingMode = if (filter.showBooked) "booked" else "available"
                // Only cityCode and the booking mode go to the server; other filter fields are not
                // sent. toMatchItem then fills gaps: missing coordinates become 0.0, type becomes
                // "double", bookingMode and venueStatus become "booked", and blank theme,
                // skillGoal or minCreditLevel become null.
                callFunction<MatchListResponse>("match_list", mapOf("cityCode" to filter.cityCode, "bookingMode" to bookingMode))
                    .matches.map { it.toMatchItem() }
            }
        }

    /** fetchMatches 的容错版本：异常时返回空列表而非崩溃 */
    suspend fun fetchMatchesOrEmpty(filter: MatchListFilter): List<MatchItem> =
        fetchMatches(filter).getOrElse { e ->
            AppLogger.log("E", "MatchRemoteDataSource",
                "Failed to fetch matches from Appwrite", e)
            // Failures are logged and swallowed, so callers cannot tell an error from a city with
            // no matches.
            emptyList()
        }

    suspend fun fetchMapMatches(bounds: MatchMapBounds, topN: Int): Result<List<MatchListItem>> =
        appwriteAuthGuard.runInContext(
            Dispatchers.IO
        ) {
            // Results stay as raw MatchListItem, unlike fetchMatches, which maps them to
            // MatchItem. The bounds and topN are sent unchanged.
            callFunction<MatchListResponse>(
                "match_map_list",
                mapOf(
                    "minLat" to bounds.minLat,
                    "maxLat" to bounds.maxLat,
                    "minLng" to bounds.minLng,
                    "maxLng" to bounds.maxLng,
                    "topN" to topN
                )
            ).matches
        }

    suspend fun fetchMyMatches(
        type: MyMatchListType,
        limit: Int,
        offset: Int,
        filter: MatchListFilter
    ): Result<MyMatchListResponse> = appwriteAuthGuard.runInContext(
        Dispatchers.IO
    ) {
        // Of the filter, only bookingMode is sent; paging uses limit and offset as given.
        callFunction(
            "match_my_list",
            MyMatchListRequest(type = type, limit = limit, offset = offset, bookingMode = filter.bookingMode))
    }

    suspend fun fetchVenues(): Result<List<Venue>> =
        withContext(Dispatchers.IO) {
            runCatching {
                // The function takes no parameters, so an empty map is sent as the body.
                callFunction<VenueListResponse>("venue_list", emptyMap<String, Any>()).venues
            }
        }

    // ── Checkin ───────────────────────────────────────────────

    suspend fun checkIn(
        role: CheckinRole,
        qrPayload: String,
        latitude: Double,
        longitude: Double,
        idempotencyKey: String
    ): Result<CheckinResponse> = withContext(Dispatchers.IO) {
        runCatching {
            // The idempotency key is forwarded unchanged next to the QR payload, the coordinates
            // and the role value.
            callFunction(
                "match_checkin", CheckinRequest(qrPayload, latitude, longitude, idempotencyKey, role.value))
        }
    }

    // ── Reconfirm ────────────────────────────────────────────

    suspend fun reconfirmMatch(matchId: String, answer: ReconfirmAnswer): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                callFunction("match_reconfirm", ReconfirmRequest(matchId, answer.value))
            }
        }

    // ── Report ───────────────────────────────────────────────

    suspend fun reportMatch(matchId: String, category: String, description: String): Result<Unit> =
        appwriteAuthGuard.runInContext(
            Dispatchers.IO
        ) {
            callFunction(
                "match_report",
                ReportRequest(matchId, category, description)
            )
        }

    // ── Internal ──────────────────────────────────────────────

    private suspend inline fun <reified R> callFunction(functionId: String, body: Any): R =
        json.decodeFromString<R>(executeAppwriteFunction(functions, functionId, body))

    // ── Mapping ───────────────────────────────────────────────

    private fun MatchListItem.toMatchItem() = MatchItem(
        matchId = matchId,
        id = matchId,
        title = title,
        district = district,
        city = city,
        cityCode = cityCode,
        venueName = venueName,
        startTime = parseAppwriteDatetime(startTime),
        endTime = parseAppwriteDatetime(endTime),
        participantCapacity = participantCapacity,
        participantCount = participantCount,
        skillLevelRequirement = when {
            // At least one bound is set here, so the else branch below always has a non-null
            // maxStr and never prints "≤null". For example, min 3.0 and max 4.5 give "3.0-4.5",
            // min 3.0 alone gives "3.0+", and max 4.5 alone gives "≤4.5".
            skillLevelMin != null || skillLevelMax != null -> {
                // Bounds are shown with one decimal place, so 4 becomes "4.0".
                val minStr = skillLevelMin?.let { "%.1f".format(it) }
                val maxStr = skillLevelMax?.let { "%.1f".format(it) }
                if (minStr != null && maxStr != null) "$minStr-$maxStr"
                else minStr?.let { "$it+" } ?: "≤$maxStr"
            }
            else -> "不限"
        },
        shareCost = shareCost,
        fee = fee,
        creatorId = creatorId,
        creatorName = creatorName,
        creatorAvatar = creatorAvatar,
        creatorIsCoachCertified = creatorIsCoachCertified,
        creatorCoachStatus = creatorCoachStatus,
        latitude = latitude ?: 0.0,
        longitude = longitude ?: 0.0,
        createdAt = parseAppwriteDatetime(createdAt),
        type = type ?: "double",
        isJoined = isJoined,
        isOwner = isOwner,
        isRecommend = isRecommend,
        bookingMode = bookingMode ?: "booked",
        venueStatus = venueStatus ?: "booked",
        bookingDeadlineAt = bookingDeadlineAt,
        venueConfirmedAt = venueConfirmedAt,
        skillLevelMin = skillLevelMin,
        skillLevelMax = skillLevelMax,
        tags = tags ?: emptyList(),
        theme = theme?.takeUnless { it.isBlank() },
        skillGoal = skillGoal?.takeUnless { it.isBlank() },
        femaleOnly = femaleOnly == true,
        verifiedOnly = verifiedOnly == true,
        minCreditLevel = minCreditLevel?.takeUnless { it.isBlank() }
    )
}
