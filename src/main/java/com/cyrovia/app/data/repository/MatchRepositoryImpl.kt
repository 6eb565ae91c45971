/*
 * Backs the match repository by handing almost every call to MatchRemoteDataSource, adding a few
 * local steps. Those steps convert page numbers to offsets and wrap throwing data-source calls in
 * Result. They also re-fetch match detail after a join or leave and keep a cached first page of
 * the user's matches for the diary. warmupMatches fills that cache ahead of time, and
 * loadDiaryMatchesOrWarmup reuses it or fetches and stores it itself. loadMatchPartners calls the
 * player-feedback function directly and parses its JSON reply.
 */
package com.cyrovia.app.data.repository

import app.coroutine.MatchRemoteDataSource
import com.cyrovia.app.data.appwrite.CreateMatchInput
import com.cyrovia.app.data.appwrite.JoinMatchInput
import com.cyrovia.app.data.appwrite.LeaveMatchInput
import com.cyrovia.app.data.appwrite.UpdateMatchVenueInput
import com.cyrovia.app.data.remote.tcb.model.MatchItem
import com.cyrovia.app.model.MatchDetail
import com.cyrovia.app.model.MatchListFilter
import com.cyrovia.app.model.MatchMapBounds
import com.cyrovia.app.model.MyMatchListType
import com.cyrovia.app.model.MatchMemberManageResult
import com.cyrovia.app.model.ReconfirmAnswer
import com.cyrovia.app.model.MyMatchSummary
import diary.DiaryMatchOption
import diary.SportsmateProfile
import diary.diaryMatchOptions
import org.json.JSONObject
import app.partner.MatchSummaryMapper
import remote.ensureSuccess

class MatchRepositoryImpl(
    private val remoteDataSource: MatchRemoteDataSource
) : MatchRepository, RepositoryMarkerFour {

    override suspend fun callFunction(
        functionId: String,
        body: String
    ) = remoteDataSource.callFunction(functionId, body)

    override suspend fun reconfirmMatch(
        matchId: String,
        answer: ReconfirmAnswer
    ) = remoteDataSource.reconfirmMatch(matchId, answer)

    override suspend fun createMatch(input: CreateMatchInput) =
        remoteDataSource.createMatch(input)

    override suspend fun fetchMatchesInBounds(
        bounds: MatchMapBounds,
        zoom: Int
    ) = remoteDataSource.fetchMapMatches(bounds, zoom)

    override suspend fun fetchMatches(filter: MatchListFilter) =
        remoteDataSource.fetchMatches(filter)

    override suspend fun getMatchById(matchId: String) =
        remoteDataSource.getMatchById(matchId)

    /**
     * page is 1-based and turned into an offset: page 1 of size 50 gives offset 0, page 3 of size
     * 20 gives offset 40.
     */
    suspend fun fetchMyMatches(
        listType: MyMatchListType,
        page: Int,
        pageSize: Int,
        filter: MatchListFilter
    ) = remoteDataSource.fetchMyMatches(listType, pageSize, (page - 1) * pageSize, filter)

    /** The first page (50) of the user's matches of [type]. */
    override suspend fun loadMatchPage(type: MyMatchListType) = fetchMyMatches(type, 1, 50, MatchListFilter())

    suspend fun fetchVenues() = remoteDataSource.fetchVenues()

    override suspend fun joinMatch(input: JoinMatchInput) =
        remoteDataSource.joinMatch(input)

    override suspend fun leaveMatch(input: LeaveMatchInput) =
        remoteDataSource.leaveMatch(input)

    override suspend fun fetchHostCapabilities() = remoteDataSource.fetchHostCapabilities()

    override suspend fun reportMatch(operatorId: String, matchId: String, reason: String) =
        remoteDataSource.reportMatch(operatorId, matchId, reason)

    override suspend fun updateMatchVenue(input: UpdateMatchVenueInput) =
        remoteDataSource.updateMatchVenue(input)

    /**
     * The data source returns the detail directly; runCatching turns any exception it throws into
     * a failed Result.
     */
    override suspend fun getMatchDetail(matchId: String): Result<MatchDetail> =
        runCatching { remoteDataSource.getMatchDetail(matchId) }

    /**
     * A successful join is followed by a fresh detail fetch so the caller gets the updated match;
     * a failed join passes through unchanged, and a failing re-fetch becomes a failure through
     * mapCatching.
     */
    override suspend fun joinMatch(detail: MatchDetail, userId: String, inviteMessageId: String?): Result<MatchDetail> =
        remoteDataSource.joinMatch(JoinMatchInput(detail.matchId, userId, inviteMessageId))
            .mapCatching { remoteDataSource.getMatchDetail(detail.matchId) }

    /**
     * Same pattern as joining: leave first, then re-fetch the detail.
     */
    override suspend fun leaveMatch(detail: MatchDetail, userId: String): Result<MatchDetail> =
        remoteDataSource.leaveMatch(LeaveMatchInput(detail.matchId, userId))
            .mapCatching { remoteDataSource.getMatchDetail(detail.matchId) }

    override suspend fun manageMember(matchId: String, memberUserId: String, action: String): Result<MatchMemberManageResult> =
        runCatching { remoteDataSource.manageMatchMember(matchId, memberUserId, action) }

    override suspend fun cancelMatch(matchId: String, reason: String?): Result<Unit> =
        remoteDataSource.cancelMatch(matchId, reason)

    /**
     * Unlike the other list calls this unwraps the Result, so a failed fetch is thrown to the
     * caller.
     */
    override suspend fun getCircleMatches(circleId: String): List<MatchItem> =
        remoteDataSource.fetchMatches(MatchListFilter(circleId = circleId)).getOrThrow()

    /** The first page of the user's matches, kept by warmupMatches for the diary. */
    private var warmedMatches: List<MyMatchSummary>? = null

    /**
     * A failed fetch is ignored and leaves any earlier cached page in place.
     */
    override suspend fun warmupMatches() {
        remoteDataSource.fetchMyMatches(MyMatchListType.ALL, DIARY_MATCH_PAGE_SIZE, 0, MatchListFilter())
            .onSuccess { warmedMatches = it.items }
    }

    /**
     * Uses the cached page when present, otherwise fetches the same page of 20, caches it and
     * throws on failure. Only a later successful warmupMatches replaces a cached page, so repeated
     * calls keep returning the first list loaded.
     */
    override suspend fun loadDiaryMatchesOrWarmup(): List<DiaryMatchOption> {
        val items = warmedMatches
            ?: remoteDataSource.fetchMyMatches(MyMatchListType.ALL, DIARY_MATCH_PAGE_SIZE, 0, MatchListFilter())
                .getOrThrow().items.also { warmedMatches = it }
        return diaryMatchOptions(items)
    }

    override suspend fun loadMatchPartners(matchId: String): List<SportsmateProfile> {
        val payload = JSONObject().put("action", "diary_partners").put("match_id", matchId)
        val result = remote.callFunction(remoteDataSource.appwriteAuthGuard, "player-feedback", payload)
        ensureSuccess(result)
        // A missing data object or partners array gives an empty list rather than an error.
        val partners = result.data?.optJSONArray("partners") ?: return emptyList()
        // Entries that are not objects or have a blank user_id are skipped; a blank avatar becomes
        // null, while nickname is kept even when empty.
        return (0 until partners.length()).mapNotNull { i ->
            val partner = partners.optJSONObject(i) ?: return@mapNotNull null
            val userId = partner.optString("user_id").takeIf { it.isNotBlank() } ?: return@mapNotNull null
            SportsmateProfile(
                userId = userId,
                nickname = partner.optString("nickname"),
                avatar = partner.optString("avatar").takeIf { it.isNotBlank() }
            )
        }
    }

    /**
     * Reuses the first page of 50, keeps the matches MatchSummaryMapper treats as active, takes at
     * most limit of them and maps each to a card; a failed page stays a failed Result.
     */
    override suspend fun listInvitableMatches(limit: Int) =
        loadMatchPage(MyMatchListType.ALL).map { page ->
            MatchSummaryMapper.activeMatches(page.items).take(limit).map { MatchSummaryMapper.toCardModel(it) }
        }

    private companion object {
        /**
         * Differs from the 50 used by loadMatchPage, so the diary cache and loadMatchPage make
         * separate fetches.
         */
        const val DIARY_MATCH_PAGE_SIZE = 20
    }
}
