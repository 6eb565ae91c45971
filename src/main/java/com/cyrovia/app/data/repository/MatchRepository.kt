package com.cyrovia.app.data.repository

import com.cyrovia.app.data.appwrite.CreateMatchInput
import com.cyrovia.app.data.appwrite.JoinMatchInput
import com.cyrovia.app.data.appwrite.LeaveMatchInput
import com.cyrovia.app.data.appwrite.UpdateMatchVenueInput
import com.cyrovia.app.data.remote.model.MatchListItem
import com.cyrovia.app.data.remote.tcb.model.MatchItem
import com.cyrovia.app.model.HostCapabilities
import com.cyrovia.app.model.MatchDetail
import com.cyrovia.app.model.MatchJoinResult
import com.cyrovia.app.model.MatchLeaveResult
import com.cyrovia.app.model.MatchListFilter
import com.cyrovia.app.model.MatchMapBounds
import com.cyrovia.app.model.MatchMapItem
import com.cyrovia.app.model.MatchMemberManageResult
import com.cyrovia.app.model.ReconfirmAnswer
import diary.DiaryMatchOption
import diary.SportsmateProfile
import app.ui.components.MatchCardModel

/**
 * The match calls that the view models make; MatchRepositoryImpl answers them through
 * MatchRemoteDataSource.
 */
interface MatchRepository {
    suspend fun callFunction(functionId: String, body: String): String

    suspend fun reconfirmMatch(matchId: String, answer: ReconfirmAnswer): Result<Unit>

    suspend fun createMatch(input: CreateMatchInput): Result<Unit>

    suspend fun fetchMatchesInBounds(bounds: MatchMapBounds, zoom: Int): Result<List<MatchMapItem>>

    suspend fun fetchMatches(filter: MatchListFilter): Result<List<MatchItem>>

    suspend fun getMatchById(matchId: String): Result<MatchListItem?>

    suspend fun joinMatch(input: JoinMatchInput): Result<MatchJoinResult>

    suspend fun leaveMatch(input: LeaveMatchInput): Result<MatchLeaveResult>

    suspend fun fetchHostCapabilities(): Result<HostCapabilities>

    suspend fun reportMatch(operatorId: String, matchId: String, reason: String): Result<Unit>

    suspend fun updateMatchVenue(input: UpdateMatchVenueInput): Result<Unit>

    suspend fun getMatchDetail(matchId: String): Result<MatchDetail>

    /** Joins as userId (through the invite, when one led here), then returns the match as it stands after the join. */
    suspend fun joinMatch(detail: MatchDetail, userId: String, inviteMessageId: String? = null): Result<MatchDetail>

    /** Leaves as userId, then returns the match as it stands after leaving. */
    suspend fun leaveMatch(detail: MatchDetail, userId: String): Result<MatchDetail>

    suspend fun manageMember(matchId: String, memberUserId: String, action: String): Result<MatchMemberManageResult>

    suspend fun cancelMatch(matchId: String, reason: String?): Result<Unit>

    /** The matches posted in a circle; a failed load throws. */
    suspend fun getCircleMatches(circleId: String): List<MatchItem>

    /** Loads the user's latest matches ahead of the diary's match picker. */
    suspend fun warmupMatches()

    /** The user's past matches as diary options, from the warmed-up list when there is one. */
    suspend fun loadDiaryMatchesOrWarmup(): List<DiaryMatchOption>

    /** The players of the match the user may name in a diary (player-feedback, diary_partners). */
    suspend fun loadMatchPartners(matchId: String): List<SportsmateProfile>

    /** The user's open matches (at most [limit]) as cards that a player can be invited to. */
    suspend fun listInvitableMatches(limit: Int): Result<List<MatchCardModel>>
}
