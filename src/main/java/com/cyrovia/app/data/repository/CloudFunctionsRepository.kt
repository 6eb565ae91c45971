/*
 * Calls Appwrite cloud functions for avatar upload and public profile data. Each public call runs
 * on Dispatchers.IO inside the auth guard's runInContext and returns a Result. Profile reads share
 * loadProfileData, which executes the profile function, checks the reply's code and hands its
 * "data" object on. fetchProfile maps that object to a short SelfProfileSummary, and getProfile
 * maps it to a full UserProfile. The small text and number helpers turn absent, JSON-null or blank
 * fields into null.
 */
package com.cyrovia.app.data.repository

import auth.AppwriteAuthGuard
import app.util.runInContext
import com.cyrovia.app.data.appwrite.AppwriteConfig
import app.profile.MatchStats2
import app.profile.PublicSkillAction
import app.profile.PublicSkillRadar
import app.profile.PublicSkillSummary
import app.profile.UserProfile
import app.profile.UserRelationStatus
import app.profile.ui.AlbumPhotoUi
import io.appwrite.services.Databases
import io.appwrite.services.Functions
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

class CloudFunctionsRepository(
    override val functions: Functions,
    private val accountRepository: AccountRepository,
    databases: Databases,
    private val appwriteAuthGuard: AppwriteAuthGuard
) : UserProfileRepository {

    /** Uploads the avatar at [localPath] through tm-avatar; the function's JSON answer comes back. */
    suspend fun fetchProfileJson(localPath: String, displayName: String?): Result<JSONObject> =
        appwriteAuthGuard.runInContext(Dispatchers.IO) {
            // The whole file is read into memory and labelled image/jpeg whatever its format; a
            // missing file makes readBytes throw.
            val payload = avatarUploadPayload(java.io.File(localPath).readBytes(), "image/jpeg")
            // displayName is added to the payload only when it is non-null.
            displayName?.let { payload.put("displayName", it) }
            // Unlike the profile calls, this reply's code is not checked here; the parsed object
            // is returned as it is.
            JSONObject(appwriteAuthGuard.executeFunction("tm-avatar", payload.toString()))
        }

    suspend fun getInviteShare(token: String): Result<InviteShareResponse> =
        appwriteAuthGuard.runInContext(Dispatchers.IO) {
            TODO()
        }

    suspend fun submitInvite(target: String?, token: String): Result<JSONObject> =
        appwriteAuthGuard.runInContext(Dispatchers.IO) {
            TODO()
        }

    /** Same as [submitInvite] without a target; the response body is discarded. */
    suspend fun confirmInvite(token: String): Result<Unit> =
        submitInvite(null, token).map { Unit }

    /** The user's public profile through function tm-user-profile: the "data" object of the reply. */
    private suspend fun loadProfileData(userId: String): JSONObject {
        val body = JSONObject().put("userId", userId).toString()
        // A blank reply is read as "{}", so its missing code falls to -1 and the call throws the
        // fallback message instead of a JSON parse error.
        val root = JSONObject(appwriteAuthGuard.executeFunction(AppwriteConfig.FUNCTION_ID_USER_PROFILE, body).ifBlank { "{}" })
        if (root.optInt("code", -1) != 0) error(root.optString("message").ifBlank { "加载主页失败" })
        // A successful reply without "data" gives an empty object, so the mappers fall back to
        // their defaults.
        return root.optJSONObject("data") ?: JSONObject()
    }

    override suspend fun fetchProfile(userId: String): Result<SelfProfileSummary> =
        appwriteAuthGuard.runInContext(Dispatchers.IO) {
            // The album entries are read as plain strings; with no album the list is empty, and
            // album!! is reached only when the length is above 0.
            val data = loadProfileData(userId)
            val album = data.optJSONArray("album")
            SelfProfileSummary(
                albumPublic = data.optBoolean("albumPublic", false),
                albumPhotos = List(album?.length() ?: 0) { album!!.getString(it) },
            )
        }

    /** A user's public profile page, from tm-user-profile. */
    suspend fun getProfile(userId: String): Result<UserProfile> =
        appwriteAuthGuard.runInContext(Dispatchers.IO) { parseProfile(userId, loadProfileData(userId)) }

    /** Saves the user's introduction through tm-profile-update and returns it as stored. */
    suspend fun updateIntroduction(userId: String, introduction: String): Result<String?> =
        appwriteAuthGuard.runInContext(Dispatchers.IO) {
            // The text goes under the key "bio"; userId is not part of the body.
            val body = JSONObject().put("bio", introduction).toString()
            val root = JSONObject(appwriteAuthGuard.executeFunction(AppwriteConfig.FUNCTION_ID_TM_PROFILE_UPDATE, body).ifBlank { "{}" })
            if (root.optInt("code", -1) != 0) error(root.optString("message").ifBlank { "更新资料失败" })
            // This returns null when data or introduction is missing or blank, or when it is the
            // literal text "null".
            root.optJSONObject("data")?.optString("introduction")?.takeIf { it.isNotBlank() && it != "null" }
        }

    /**
     * This returns null when the key is absent, JSON null or blank: {"city":" "} gives null and
     * {"city":"X"} gives "X".
     */
    private fun JSONObject.text(name: String): String? = optString(name).takeIf { has(name) && !isNull(name) && it.isNotBlank() }

    /**
     * optDouble yields NaN for non-numeric text, so {"ntrp":"abc"} gives null while {"ntrp":4.5}
     * gives 4.5.
     */
    private fun JSONObject.number(name: String): Double? = if (has(name) && !isNull(name)) optDouble(name).takeIf { !it.isNaN() } else null

    private fun parseProfile(userId: String, data: JSONObject): UserProfile {
        // Missing nested objects are replaced by empty ones, so every field read from them takes
        // its default instead of throwing.
        val relation = data.optJSONObject("relation") ?: JSONObject()
        val matches = data.optJSONObject("matchStats") ?: JSONObject()
        val skill = data.optJSONObject("skillSummary") ?: JSONObject()
        val radar = skill.optJSONObject("radar") ?: JSONObject()
        val actions = skill.optJSONArray("actions")
        val album = data.optJSONArray("album")
        val tags = data.optJSONArray("topTags")
        // userId falls back to the requested id, counters default to 0, and compositeScore and
        // identityVerified are null unless present and non-null.
        return UserProfile(
            userId = data.text("userId") ?: userId,
            nickname = data.text("nickname"),
            avatarUrl = data.text("avatar"),
            introduction = data.text("introduction"),
            followersCount = data.optInt("followersCount", 0),
            followingCount = data.optInt("followingCount", 0),
            likesReceivedTotal = data.optInt("likesReceivedTotal", 0),
            isOfficial = data.optBoolean("isOfficial", false),
            isCoach = data.optBoolean("isCoach", false),
            city = data.text("city"),
            district = data.text("district"),
            skillLevelMin = data.number("skillLevelMin"),
            skillLevelMax = data.number("skillLevelMax"),
            mainCourtName = data.text("mainCourtName"),
            gender = data.text("gender"),
            location = data.text("location"),
            ntrp = data.number("ntrp"),
            totalPoints = data.optInt("totalPoints", 0),
            creditScore = data.optInt("creditScore", 0),
            creditLevel = data.text("creditLevel"),
            matchStats = MatchStats2(matches.optInt("matchesTotal", 0), matches.optInt("matchesHosted", 0), matches.optInt("matchesLast30d", 0)),
            skillSummary = PublicSkillSummary(
                hasData = skill.optBoolean("hasData", false),
                sampleCount = skill.optInt("sampleCount", 0),
                compositeScore = if (skill.has("compositeScore") && !skill.isNull("compositeScore")) skill.optInt("compositeScore") else null,
                ntrp = skill.number("ntrp"),
                lastUpdated = skill.text("lastUpdated"),
                radar = PublicSkillRadar(
                    radar.optInt("formScore").takeIf { radar.has("formScore") },
                    radar.optInt("timingScore").takeIf { radar.has("timingScore") },
                    radar.optInt("kineticScore").takeIf { radar.has("kineticScore") },
                    radar.optInt("powerScore").takeIf { radar.has("powerScore") },
                    radar.optInt("postureScore").takeIf { radar.has("postureScore") },
                ),
                actions = List(actions?.length() ?: 0) { i ->
                    val action = actions!!.getJSONObject(i)
                    // A missing key or label becomes "", a missing score becomes null, and
                    // sampleCount defaults to 0.
                    PublicSkillAction(action.optString("key"), action.optString("label"), action.optInt("score").takeIf { action.has("score") }, action.optInt("sampleCount", 0))
                },
            ),
            relation = UserRelationStatus(
                data.optBoolean("isSelf", false),
                relation.optBoolean("isFollowing", false),
                relation.optBoolean("isFollowedBy", false),
                relation.optBoolean("isMutual", false),
            ),
            album = List(album?.length() ?: 0) { AlbumPhotoUi(url = album!!.getString(it)) },
            identityVerified = if (data.has("identityVerified") && !data.isNull("identityVerified")) data.optBoolean("identityVerified") else null,
            frequentCourt = data.text("frequentCourt"),
            playTimeLabel = data.text("playTimeLabel"),
            topTags = List(tags?.length() ?: 0) { tags!!.getString(it) },
            profileHidden = data.optBoolean("profileHidden", false),
        )
    }
}
