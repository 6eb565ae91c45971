/*
 * Holds one user's public profile as a single immutable value: identity, social counters, skill
 * and credit figures, match stats, relation to the viewer, album photos and tags, with nullable
 * fields for optional text and skill bounds.
 */
package app.profile

import app.profile.ui.AlbumPhotoUi

/**
 * skillLevelMin and skillLevelMax are separate nullable bounds, so either can be absent without
 * the other.
 */
data class UserProfile(
    val userId: String,
    val nickname: String?,
    val avatarUrl: String?,
    val introduction: String?,
    val followersCount: Int,
    val followingCount: Int,
    val likesReceivedTotal: Int,
    val isOfficial: Boolean,
    val isCoach: Boolean,
    val city: String?,
    val district: String?,
    val skillLevelMin: Double?,
    val skillLevelMax: Double?,
    val mainCourtName: String?,
    val gender: String?,
    val location: String?,
    val ntrp: Double?,
    val totalPoints: Int,
    val creditScore: Int,
    val creditLevel: String?,
    val matchStats: MatchStats2,
    val skillSummary: PublicSkillSummary,
    val relation: UserRelationStatus,
    val album: List<AlbumPhotoUi>,
    val identityVerified: Boolean?,
    val frequentCourt: String?,
    val playTimeLabel: String?,
    val topTags: List<String>,
    val profileHidden: Boolean,
)
