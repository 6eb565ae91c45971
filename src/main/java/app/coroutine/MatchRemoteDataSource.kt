/*
 * Wraps match, play-intent, check-in, report and venue operations as calls to Appwrite cloud
 * functions, each named by a fixed function ID, and turns their JSON replies into request results
 * or domain models. Most public methods run on Dispatchers.IO and hand back a Result, built either
 * through the auth guard's runInContext or through withContext plus runCatching. getMatchDetail,
 * getPlayIntentWeek and manageMatchMember instead call functions.createExecution directly, check
 * the execution status and a reply code of 0, and throw AppwriteException otherwise. The private
 * helpers send every other call through executeAppwriteFunction: callFunction decodes the reply
 * with Gson into the expected type, while callChecked and callParsed run it through ResponseParser
 * and ensureSuccess. Several methods first read the signed-in user's id from Account and put it
 * into the request body.
 */
package app.coroutine

import api.response.ResponseParser
import auth.AppwriteAuthGuard
import remote.ensureSuccess
import app.util.runInContext
import com.cyrovia.app.data.appwrite.CreateMatchInput
import com.cyrovia.app.data.appwrite.JoinMatchInput
import com.cyrovia.app.data.appwrite.LeaveMatchInput
import com.cyrovia.app.data.appwrite.UpdateMatchVenueInput
import com.cyrovia.app.data.appwrite.parseAppwriteDatetime
import com.cyrovia.app.data.remote.model.CityHeatRequest
import com.cyrovia.app.data.remote.model.MatchCancelRequest
import com.cyrovia.app.data.remote.model.CityHeatResponse
import com.cyrovia.app.data.remote.model.MatchListRequest
import com.cyrovia.app.data.remote.model.MatchListResponse
import com.cyrovia.app.data.remote.model.MatchMemberManageRequest
import com.cyrovia.app.data.remote.model.MatchMemberManageResponse
import com.cyrovia.app.data.remote.model.MatchListItem
import com.cyrovia.app.data.remote.model.PlayIntentPeopleRequest
import com.cyrovia.app.data.remote.model.PlayIntentPeopleResponse
import com.cyrovia.app.data.remote.model.PlayIntentUpsertRequest
import com.cyrovia.app.data.remote.tcb.model.MatchItem
import com.cyrovia.app.data.repository.AppLogger
import com.cyrovia.app.model.CheckinRole
import com.cyrovia.app.model.MatchListFilter
import com.cyrovia.app.model.HostCapabilities
import com.cyrovia.app.model.MatchJoinResult
import com.cyrovia.app.model.MatchLeaveResult
import com.cyrovia.app.model.MatchMapBounds
import com.cyrovia.app.model.MatchMapItem
import com.cyrovia.app.data.remote.model.MatchMapListResponse
import com.cyrovia.app.model.MatchMemberManageResult
import com.cyrovia.app.model.MyMatchPage
import com.cyrovia.app.model.MyMatchListType
import com.cyrovia.app.model.ReconfirmAnswer
import io.appwrite.services.Account
import io.appwrite.services.Functions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.google.gson.reflect.TypeToken
import android.util.Log
import com.google.gson.Gson
import com.cyrovia.app.data.remote.model.MatchDetailFunctionRequest
import com.cyrovia.app.data.remote.model.MatchDetailFunctionResponse
import com.cyrovia.app.data.remote.model.PlayIntentWeekRequest
import com.cyrovia.app.data.remote.model.PlayIntentWeekResponse
import com.cyrovia.app.model.JoinEligibility
import com.cyrovia.app.model.MatchChat
import com.cyrovia.app.model.MatchDetail
import com.cyrovia.app.model.MatchMember
import io.appwrite.exceptions.AppwriteException

/**
 * Log tag used by getMatchDetail and getPlayIntentWeek; manageMatchMember writes the same text
 * inline instead.
 */
private const val TAG = "MatchRemoteDataSource"

/**
 * Holds only the auth guard, the Appwrite Account used to look up the current user's id, and the
 * Functions service that runs the executions; the class has no mutable fields of its own.
 */
class MatchRemoteDataSource(
    internal val appwriteAuthGuard: AppwriteAuthGuard,
    val account: Account,
    val functions: Functions,
) {
    // ── Play Intent ─────────────────────────────────────────

    suspend fun upsertPlayIntent(request: PlayIntentUpsertRequest): Result<Unit> =
        appwriteAuthGuard.runInContext(Dispatchers.IO) { callFunction("match-play-intent-upsert", request) }

    /**
     * Kotlin infers callFunction's type parameter from the declared Result type, so the reply is
     * decoded by Gson straight into PlayIntentPeopleResponse.
     */
    suspend fun fetchPlayIntentPeople(request: PlayIntentPeopleRequest): Result<PlayIntentPeopleResponse> =
        appwriteAuthGuard.runInContext(
            Dispatchers.IO
        ) {
            // Only the function ID and the request object are passed; the decode target comes from
            // the surrounding return type.
            callFunction(
                "match-play-intent-people",
                request
            )
        }

    // ── CityHeat ─────────────────────────────────────────────

    suspend fun fetchCityHeat(request: CityHeatRequest): Result<CityHeatResponse> =
        appwriteAuthGuard.runInContext(
            Dispatchers.IO
        ) {
            // Follows the same decode path as fetchPlayIntentPeople, with CityHeatResponse as the
            // target.
            callFunction("match-city-heat", request)
        }

    // ── Match CRUD ───────────────────────────────────────────

    suspend fun createMatch(input: CreateMatchInput): Result<Unit> =
        withContext(Dispatchers.IO) { runCatching { callChecked("match-create-v2", input) } }

    /**
     * runCatching turns any exception from callChecked, including a reply that ensureSuccess
     * rejects, into a failed Result instead of letting it propagate.
     */
    suspend fun updateMatchVenue(input: UpdateMatchVenueInput): Result<Unit> =
        withContext(Dispatchers.IO) { runCatching { callChecked("match-update-venue-v2", input) } }

    /**
     * callParsed returns the parsed reply only after ensureSuccess has accepted it;
     * MatchJson.parseMatchJoin then builds the MatchJoinResult, and a throw at either step ends up
     * in the Result.
     */
    suspend fun joinMatch(input: JoinMatchInput): Result<MatchJoinResult> =
        withContext(Dispatchers.IO) { runCatching { MatchJson.parseMatchJoin(callParsed("match-join-v2", input)) } }

    suspend fun leaveMatch(input: LeaveMatchInput): Result<MatchLeaveResult> =
        appwriteAuthGuard.runInContext(Dispatchers.IO) {
            // The useful fields may sit under data or under body of the parsed reply; data is used
            // when present, and if both are null the counts below come out null.
            val data = callParsed("match-leave", input).let { it.data ?: it.body }
            // The match id comes from the request, not the reply, the third argument is always
            // null, and the status is always the literal "left"; only the participant count and
            // credit deduction are read from the reply.
            MatchLeaveResult(input.match_id, data?.optIntOrNull("participant_count"), null, "left", data?.optIntOrNull("credit_deduction"))
        }

    /** What the host may offer (female-only, verified-only): match-create-v2's host_capabilities action. */
    suspend fun fetchHostCapabilities(): Result<HostCapabilities> =
        withContext(Dispatchers.IO) { runCatching { MatchJson.parseHostCapabilities(callParsed("match-create-v2", mapOf("action" to "host_capabilities"))) } }

    /**
     * The body is a plain map of matchId and action; because the result type is Unit, callFunction
     * does not decode the reply.
     */
    suspend fun submitMatchAction(matchId: String, action: String): Result<Unit> =
        appwriteAuthGuard.runInContext(
            Dispatchers.IO
        ) {
            callFunction(
                "match_action",
                mapOf("matchId" to matchId, "action" to action)
            )
        }

    /**
     * reason defaults to null and is handed unchanged to MatchCancelRequest.
     */
    suspend fun cancelMatch(matchId: String, reason: String? = null): Result<Unit> =
        appwriteAuthGuard.runInContext(
            Dispatchers.IO
        ) {
            // account.get() fetches the current session's user before the function runs, so a
            // failure there stops the cancel before anything is sent.
            callChecked(
                "match-cancel-v2",
                MatchCancelRequest(account.get().id, matchId, reason)
            )
        }

    /**
     * Reuses the batch lookup with a one-element id list and takes the first item, so an unknown
     * id gives a successful Result holding null.
     */
    suspend fun getMatchById(matchId: String): Result<MatchListItem?> =
        appwriteAuthGuard.runInContext(
            Dispatchers.IO
        ) {
            callFunction<MatchListResponse>(
                "match_list_by_ids",
                mapOf("ids" to listOf(matchId))
            ).items.firstOrNull()
        }

    /**
     * The ids are sent exactly as given; an empty list still makes the call.
     */
    suspend fun loadByIds(ids: List<String>): Result<MatchListResponse> =
        appwriteAuthGuard.runInContext(Dispatchers.IO) { callFunction("match_list_by_ids", mapOf("ids" to ids)) }

    // ── Match List ───────────────────────────────────────────

    suspend fun fetchMatches(filter: MatchListFilter): Result<List<MatchItem>> =
        withContext(Dispatchers.IO) {
            // account.get() runs inside runCatching, so a failed user lookup becomes a failed
            // Result just like a failed function call.
            runCatching {
                // The whole filter is sent, as match-list-v2 reads it; empty tags, a false
                // femaleOnly and a blank theme go as null. toMatchItem then fills gaps: missing
                // coordinates become 0.0, type becomes "double", bookingMode and venueStatus become
                // "booked", and blank theme, skillGoal or minCreditLevel become null.
                val request = MatchListRequest(
                    account.get().id, filter.cityCode, filter.district, filter.type,
                    filter.startDateFrom, filter.startDateTo, filter.skillLevelMin, filter.skillLevelMax,
                    filter.onlyOpen, filter.page, filter.limit, filter.circleId, filter.bookingMode,
                    filter.tags?.takeIf { it.isNotEmpty() }, filter.femaleOnly?.takeIf { it },
                    filter.theme?.takeIf { it.isNotBlank() },
                )
                // Each item goes through toMatchItem below, which also parses the start, end and
                // creation times with parseAppwriteDatetime.
                callFunction<MatchListResponse>("match-list-v2", request)
                    .items.map { it.toMatchItem() }
            }
        }

    /** fetchMatches 的容错版本：异常时返回空列表而非崩溃 */
    suspend fun fetchMatchesOrEmpty(filter: MatchListFilter): List<MatchItem> =
        fetchMatches(filter).getOrElse { e ->
            AppLogger.log("E", "MatchRemoteDataSource",
                "Failed to fetch matches from Appwrite", e)
            // An error and an empty page both reach the caller as an empty list; the failure is
            // only visible in the AppLogger entry.
            emptyList()
        }

    /**
     * South and west become the minimum latitude and longitude keys, north and east the maximum
     * ones.
     */
    suspend fun fetchMapMatches(bounds: MatchMapBounds, topN: Int): Result<List<MatchMapItem>> =
        appwriteAuthGuard.runInContext(
            Dispatchers.IO
        ) {
            // The map function answers with map items, each mapped to a MatchMapItem. The bounds
            // and topN are sent unchanged.
            callFunction<MatchMapListResponse>(
                "match-map-list-v2",
                mapOf(
                    "minLat" to bounds.south,
                    "maxLat" to bounds.north,
                    "minLng" to bounds.west,
                    "maxLng" to bounds.east,
                    "topN" to topN
                )
            ).items.map { it.toDomain() }
        }

    /**
     * Of the filter, only bookingMode reaches the request; type, limit and offset come from the
     * parameters.
     */
    suspend fun fetchMyMatches(
        type: MyMatchListType,
        limit: Int,
        offset: Int,
        filter: MatchListFilter
    ): Result<MyMatchPage> = appwriteAuthGuard.runInContext(
        Dispatchers.IO
    ) {
        // The reply is decoded by Gson straight into MyMatchPage, the type named in the method's
        // Result.
        callFunction(
            "match-my-list-v2",
            MyMatchListRequest(type = type, limit = limit, offset = offset, bookingMode = filter.bookingMode))
    }

    /**
     * Runs with withContext plus runCatching rather than through the auth guard, and sends an
     * empty map as the body.
     */
    suspend fun fetchVenues(): Result<List<Venue>> =
        withContext(Dispatchers.IO) {
            runCatching {
                // Only the venues list of the decoded VenueListResponse is returned; its other
                // fields are dropped.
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
            // The request carries the QR payload, the coordinates, the caller's idempotency key
            // and the role's trackValue; the reply decodes into CheckinResponse.
            callFunction(
                "match-checkin", CheckinRequest(qrPayload, latitude, longitude, idempotencyKey, role.trackValue))
        }
    }

    // ── Reconfirm ────────────────────────────────────────────

    suspend fun reconfirmMatch(matchId: String, answer: ReconfirmAnswer): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                // The answer is sent as its wireValue, and callChecked throws unless the reply
                // reports success.
                callChecked("match-attendance-confirm", ReconfirmRequest(matchId, answer.wireValue))
            }
        }

    // ── Report ───────────────────────────────────────────────

    suspend fun reportMatch(matchId: String, category: String, description: String): Result<Unit> =
        appwriteAuthGuard.runInContext(
            Dispatchers.IO
        ) {
            // Result type Unit, so the reply body is not decoded.
            callFunction(
                "match_report",
                ReportRequest(matchId, category, description)
            )
        }

    /**
     * Calls match-detail-v2 and throws AppwriteException rather than returning a Result: on a
     * failed execution, on a non-zero code, or when neither class info nor a match is present. It
     * does not switch dispatcher itself.
     */
    suspend fun getMatchDetail(matchId: String): MatchDetail {
        val userId = account.get().id
        // The request holds the current user's id and the match id; its third field is left null.
        val requestDto = MatchDetailFunctionRequest(userId, matchId, null)

        // One Gson instance both serializes the request and later decodes the reply.
        val gson = Gson()
        val payload = gson.toJson(requestDto)
        Log.v(TAG, "getMatchDetail: $payload")

        // xasync = false asks Appwrite to run the function synchronously, so responseBody holds
        // the function's output when this call returns.
        val execution = functions.createExecution(
            functionId = "match-detail-v2",
            body = payload,
            xasync = false
        )

        // Any status other than "completed" raises an execution_failed error with code 500 before
        // the body is read.
        if (execution.status != "completed") {
            throw AppwriteException(
                message = "Function execution failed: ${execution.status}",
                code = 500,
                type = "execution_failed"
            )
        }

        val responseDto = execution.responseBody
        Log.d(TAG, "getMatchDetail response: $responseDto")

        // Gson returns null for an empty body, which is why the checks below use safe calls on
        // responseMap.
        val responseMap = gson.fromJson(responseDto, MatchDetailFunctionResponse::class.java)

        // classInfo 可能位于响应顶层、data 或 match 中
        val classInfo = responseMap?.classInfo ?: responseMap?.data?.classInfo ?: responseMap?.match?.classInfo

        // A class session wins: when code is 0 and classInfo is found in any of the three places,
        // only matchId and classSessionId are filled and the match itself is not mapped.
        if (responseMap?.code == 0 && classInfo != null) {
            // The class info's match_id is turned into a string with toString; when absent, the
            // requested matchId is used instead.
            val classMatchId = classInfo["match_id"]?.toString() ?: matchId
            return MatchDetail(
                matchId = matchId,
                classSessionId = classMatchId
            )
        }

        // Reached when there is no class info: a null reply, a non-zero code or a missing match
        // raises function_error with the server's message and code, falling back to a fixed
        // message and 500.
        if (responseMap == null || responseMap.code != 0 || responseMap.match == null) {
            throw AppwriteException(
                message = responseMap?.message ?: "球局没加载出来，请稍后再试",
                code = responseMap?.code ?: 500,
                type = "function_error"
            )
        }

        val m = responseMap.match

        // Blank strings count as missing at each step: description, then addInformation, then an
        // empty string.
        val descriptionText = m.description?.takeIf { it.isNotBlank() }
            ?: m.addInformation?.takeIf { it.isNotBlank() } ?: ""

        // The same fallback for the location, locationRegion then district; the result fills
        // MatchDetail's district field.
        val locationText = m.locationRegion?.takeIf { it.isNotBlank() }
            ?: m.district?.takeIf { it.isNotBlank() } ?: ""

        // The favourite count is read from three field variants in this order, then defaults to 0.
        val favoriteCount = m.favoriteCount ?: m.favoriteCountCamel ?: m.favoritesCount ?: 0
        val isFavorited = m.isFavorited ?: m.isFavoritedCamel ?: false
        // docId is preferred for id, while the matchId field still receives m.matchId as sent.
        val matchIdVal = m.docId ?: m.matchId
        val title = m.title ?: ""

        // Missing or blank times become 0L without being parsed; only non-blank strings reach
        // parseAppwriteDatetime.
        val startTime: Long = m.startTime?.takeIf { it.isNotBlank() }?.parseAppwriteDatetime() ?: 0L
        val endTime: Long = m.endTime?.takeIf { it.isNotBlank() }?.parseAppwriteDatetime() ?: 0L

        val venueName = m.venueName ?: ""
        val skillLevelMin = m.skillLevelMin
        val skillLevelMax = m.skillLevelMax
        val participantCount = m.participantCount ?: 0
        val participantCapacity = m.participantCapacity ?: 0
        val courtCount = m.courtCount ?: 0
        val shareCost = m.shareCost ?: false
        val fee = m.fee ?: 0.0

        // The server's remainingSlots wins when present; otherwise capacity minus count, floored
        // at 0. Example: capacity 8 and count 5 give 3, capacity 4 and count 6 give 0.
        val remainingSlots = m.remainingSlots ?: (participantCapacity - participantCount).coerceAtLeast(0)
        // isFull defaults to false and is not derived from remainingSlots.
        val isFull = m.isFull ?: false
        val status = m.status
        val latitude = m.latitude
        val longitude = m.longitude

        val creator: MatchMember? = null

        // A missing member list becomes empty. isCreator uses the explicit flag, otherwise a
        // case-insensitive match of role against "owner"; a null role compares as false.
        val members = m.members?.map { acc ->
            val isCreator = acc.isCreator ?: acc.role.equals("owner", ignoreCase = true)
            // Blank reconfirm statuses are stored as null, so callers only need a null check.
            val reconfirmStatus = acc.reconfirmStatus?.takeIf { it.isNotBlank() }
            MatchMember(
                userId = acc.userId,
                nickname = acc.nickname,
                avatarUrl = acc.avatarUrl,
                status = acc.status,
                isCreator = isCreator,
                checkinStatus = acc.checkinStatus,
                checkinTime = acc.checkinTime,
                reconfirmStatus = reconfirmStatus
            )
        } ?: emptyList()

        val isCreator = m.isCreator ?: false
        val locationRegion = m.locationRegion
        // The reply's type field is passed on unchanged as MatchDetail.type.
        val nameValue = m.type
        // 去掉首尾空白并丢弃空的场地号
        val venueNumberList = m.venueNumber?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()
        // chatId falls back to the chat's id, missing memberIds become an empty list, and
        // allowManualDelete defaults to true.
        val chat = m.matchChat?.let { chatDto ->
            MatchChat(
                id = chatDto.id,
                chatId = chatDto.chatId ?: chatDto.id,
                title = chatDto.title,
                memberIds = chatDto.memberIds ?: emptyList(),
                type = chatDto.type,
                status = chatDto.status,
                allowManualDelete = chatDto.allowManualDelete ?: true,
                matchId = chatDto.matchId,
                startTime = chatDto.startTime,
                endTime = chatDto.endTime
            )
        }
        val userStatus = m.currentUserStatus
        val checkInStatus = m.currentUserCheckinStatus
        val checkInTime = m.currentUserCheckinTime
        val hostCheckInStatus = m.hostCheckinStatus
        val hostCheckInRequired = m.hostCheckinRequired
        // bookingMode and venueStatus default to "booked", the same defaults toMatchItem uses for
        // list items.
        val bookingMode = m.bookingMode ?: "booked"
        val venueStatus = m.venueStatus ?: "booked"
        val bookingDeadlineAt = m.bookingDeadlineAt
        val venueConfirmedAt = m.venueConfirmedAt
        val canConfirmVenue = m.canConfirmVenue ?: false
        // From here on, blank strings become null, missing tags become an empty list, and
        // femaleOnly, verifiedOnly and creatorIsCoachCertified are true only when the reply says
        // true.
        val creatorId = m.creatorId?.takeIf { it.isNotBlank() }
        val cityCode = m.cityCode?.takeIf { it.isNotBlank() }
        val tags = m.tags ?: emptyList()
        val theme = m.theme?.takeIf { it.isNotBlank() }
        val skillGoal = m.skillGoal?.takeIf { it.isNotBlank() }
        val femaleOnly = m.femaleOnly == true
        val verifiedOnly = m.verifiedOnly == true
        val minCreditLevel = m.minCreditLevel?.takeIf { it.isNotBlank() }
        val courtFeeTotal = m.courtFeeTotal
        val repeatOf = m.repeatOf?.takeIf { it.isNotBlank() }
        val currentUserReconfirmStatus = m.currentUserReconfirmStatus?.takeIf { it.isNotBlank() }
        // Null when the server omits eligibility; when present, a missing eligible flag counts as
        // eligible and blank text fields become null.
        val joinEligibility = m.joinEligibility?.let { eligibility ->
            JoinEligibility(
                eligible = eligibility.eligible ?: true,
                errorCode = eligibility.errorCode?.takeIf { it.isNotBlank() },
                message = eligibility.message?.takeIf { it.isNotBlank() },
                action = eligibility.action?.takeIf { it.isNotBlank() },
                requiredLevel = eligibility.requiredLevel,
                currentLevel = eligibility.currentLevel,
                currentLevelLabel = eligibility.currentLevelLabel
            )
        }
        val reviewStatus = m.reviewStatus?.takeIf { it.isNotBlank() }
        val creatorIsCoachCertified = m.creatorIsCoachCertified == true

        // Both matchIdVal, which prefers docId, and the raw m.matchId are stored, so id and
        // matchId can differ.
        return MatchDetail(
            id = matchIdVal,
            matchId = m.matchId,
            title = title,
            startTime = startTime,
            endTime = endTime,
            district = locationText,
            venueName = venueName,
            skillLevelMin = skillLevelMin,
            skillLevelMax = skillLevelMax,
            participantCount = participantCount,
            participantCapacity = participantCapacity,
            courtCount = courtCount,
            favoriteCount = favoriteCount,
            isFavorited = isFavorited,
            shareCost = shareCost,
            fee = fee,
            description = descriptionText,
            remainingSlots = remainingSlots,
            isFull = isFull,
            status = status,
            latitude = latitude,
            longitude = longitude,
            members = members,
            currentUserStatus = userStatus,
            currentUserCheckinStatus = checkInStatus,
            currentUserCheckinTime = checkInTime,
            isCreator = isCreator,
            locationRegion = locationRegion,
            type = nameValue,
            venueNumbers = venueNumberList,
            matchChat = chat,
            hostCheckinStatus = hostCheckInStatus,
            hostCheckinRequired = hostCheckInRequired,
            bookingMode = bookingMode,
            venueStatus = venueStatus,
            bookingDeadlineAt = bookingDeadlineAt,
            venueConfirmedAt = venueConfirmedAt,
            canConfirmVenue = canConfirmVenue,
            creatorId = creatorId,
            cityCode = cityCode,
            tags = tags,
            theme = theme,
            skillGoal = skillGoal,
            femaleOnly = femaleOnly,
            verifiedOnly = verifiedOnly,
            minCreditLevel = minCreditLevel,
            courtFeeTotal = courtFeeTotal,
            repeatOf = repeatOf,
            currentUserReconfirmStatus = currentUserReconfirmStatus,
            joinEligibility = joinEligibility,
            reviewStatus = reviewStatus,
            creatorIsCoachCertified = creatorIsCoachCertified
        )
    }

    /**
     * 获取打球意向数据
     */

    suspend fun getPlayIntentWeek(matchId: String): PlayIntentWeekResponse {
        // Unlike getMatchDetail, the request holds only the match id and does not look up the
        // current user.
        val request = PlayIntentWeekRequest(matchId)
        val gson = Gson()
        val payload = gson.toJson(request)
        Log.v(TAG, "getPlayIntentWeek: $payload")

        val execution = functions.createExecution(
            functionId = "match-play-intent-week",
            body = payload,
            xasync = false
        )

        // The same status check as getMatchDetail: anything but "completed" throws
        // execution_failed with code 500.
        if (execution.status != "completed") {
            throw AppwriteException(
                message = "Function execution failed: ${execution.status}",
                code = 500,
                type = "execution_failed"
            )
        }

        // The whole body is decoded into the response type; a non-zero code throws function_error
        // with the server message or a fixed fallback.
        val response = gson.fromJson(execution.responseBody, PlayIntentWeekResponse::class.java)
        if (response.code != 0) {
            throw AppwriteException(
                message = response.message ?: "加载打球意向失败",
                code = response.code,
                type = "function_error"
            )
        }
        // The full DTO is returned, including its code and message fields.
        return response
    }

    suspend fun manageMatchMember(
        matchId: String,
        memberUserId: String,
        action: String
    ): MatchMemberManageResult {
        // The current user's id is fetched first and sent as the acting user, alongside the target
        // member id and the action string.
        val currentUser = account.get()
        val request = MatchMemberManageRequest(
            currentUser.id,
            matchId,
            memberUserId,
            action
        )
        val payload = Gson().toJson(request)
        Log.d("MatchRemoteDataSource", "manageMatchMember: $payload")

        // Positional arguments: function ID, JSON body and false for synchronous execution.
        val execution = functions.createExecution(
            "match-member-manage",
            payload,
            false
        )

        if (execution.status != "completed") {
            throw AppwriteException(
                message = "Function execution failed: ${execution.status}",
                code = 500,
                type = "execution_failed"
            )
        }

        val responseBody = execution.responseBody
        Log.d("MatchRemoteDataSource", "manageMatchMember response: $responseBody")

        val parsed = Gson().fromJson(responseBody, MatchMemberManageResponse::class.java)
        // Success needs both code 0 and a match object, so a reply with code 0 but no match still
        // throws.
        if (parsed.code != 0 || parsed.match == null) {
            throw AppwriteException(
                message = parsed.message ?: "成员操作失败",
                code = parsed.code,
                type = "function_error"
            )
        }

        // The match id and member user id fall back to the request's values; counts, member status
        // and the echoed action are passed on as returned.
        return MatchMemberManageResult(
            parsed.match.matchId ?: matchId,
            parsed.match.participantCount,
            parsed.match.participantCapacity,
            parsed.member?.userId ?: memberUserId,
            parsed.member?.status,
            parsed.action
        )
    }

    // ── Internal ──────────────────────────────────────────────

    private suspend inline fun <reified R> callFunction(functionId: String, body: Any): R {
        // executeAppwriteFunction returns the raw reply text, which the next lines either skip or
        // decode.
        val response = executeAppwriteFunction(functions, functionId, body)
        // Calls typed Unit need no body back.
        if (R::class == Unit::class) return Unit as R
        // The anonymous TypeToken subclass keeps R's full generic type, so a target such as a List
        // of items decodes with its element type instead of as raw maps.
        return Gson().fromJson(response, object : TypeToken<R>() {}.type)
    }

    /** Runs the function and throws ApiException, carrying the parsed reply, unless it reports success. */
    private suspend fun callChecked(functionId: String, body: Any) =
        ensureSuccess(ResponseParser.parseResponse(executeAppwriteFunction(functions, functionId, body)))

    /** Like callChecked, and hands back the parsed answer. */
    private suspend fun callParsed(functionId: String, body: Any) =
        ResponseParser.parseResponse(executeAppwriteFunction(functions, functionId, body)).also(::ensureSuccess)

    /**
     * For a String body this overload is chosen over the generic one, being the more specific
     * match; it sends the text as given and returns the raw reply undecoded.
     */
    suspend fun callFunction(functionId: String, body: String): String =
        executeAppwriteFunction(functions, functionId, body)

    // ── Mapping ───────────────────────────────────────────────

    internal fun MatchListItem.toMatchItem() = MatchItem(
        matchId = matchId,
        id = matchId,
        title = title,
        district = district,
        city = city,
        cityCode = cityCode,
        venueName = venueName,
        startTime = startTime.parseAppwriteDatetime(),
        endTime = endTime.parseAppwriteDatetime(),
        participantCapacity = participantCapacity,
        participantCount = participantCount,
        skillLevel = when {
            // With both bounds the label is "min-max", with only min it is "min+", with only max
            // "≤max", each to one decimal; with neither the else branch gives "不限". Example: 2.5
            // and 3.0 give "2.5-3.0", a lone min of 3 gives "3.0+".
            skillLevelMin != null || skillLevelMax != null -> {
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
        createdAt = createdAt.parseAppwriteDatetime(),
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
