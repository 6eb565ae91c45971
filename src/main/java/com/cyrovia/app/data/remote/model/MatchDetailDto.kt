/*
 * Pairs a match with its list of members in one detail model.
 */
package com.cyrovia.app.data.remote.model

data class MatchDetailDto(
    val match: MatchDto,
    val members: List<MatchMemberDto>
)
