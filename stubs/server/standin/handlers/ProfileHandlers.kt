// Stand-in Appwrite server: the profile, settings and help functions. tm-me-dashboard counts the caller's matches,
// follows, posts and likes and tells whether they coach or have classes.
// tm-user-profile reads a user's profile with the photo album and the caller's follow relation; tm-profile-update (an album photo by its URL or by the mediaId of the caller's upload) and tm-avatar change the caller's "users" document (the avatar
// image is kept on the media host); identity-verify-status/-submit keep the real-name check in
// "identity_verifications" (the ID number must pass the GB 11643 check digit); coach-verify-submit hands out an
// upload slot for the certificate photo and stores the application in "coach_verifications", which
// coach-verify-status and verifyCoach read; notification-preferences keeps the caller's switches;
// account-delete marks the account for deletion and ends its sessions, account-delete-cancel takes that back;
// feedback-image-upload hands out upload slots for feedback screenshots; privacy-settings reads and changes
// who may message the caller, whether their profile is hidden and whether diaries may mention them, and (actions
// partner_get / partner_update) their partner-discovery settings, all kept on their "users" document.
package standin.handlers

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.Instant
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import standin.FunctionContext
import standin.FunctionResponse
import standin.Functions
import standin.Store

object ProfileHandlers {
    private const val DB = HomeHandlers.DATABASE_ID
    private const val MEDIA_HOST = "media.courtapp.example"

    /** Avatar images by path on the media host: content type and bytes. */
    private val avatars = ConcurrentHashMap<String, Pair<String, ByteArray>>()

    fun register() {
        Functions.register("tm-me-dashboard", ::meDashboard)
        Functions.register("tm-user-profile", ::userProfile)
        Functions.register("tm-profile-update", ::profileUpdate)
        Functions.register("tm-avatar", ::avatar)
        Functions.register("identity-verify-status", ::identityStatus)
        Functions.register("identity-verify-submit", ::identitySubmit)
        Functions.register("coach-verify-submit", ::coachSubmit)
        Functions.register("coach-verify-status", ::coachStatus)
        Functions.register("verifyCoach", ::verifyCoach)
        Functions.register("notification-preferences", ::notificationPreferences)
        Functions.register("account-delete", ::accountDelete)
        Functions.register("account-delete-cancel", ::accountDeleteCancel)
        Functions.register("feedback-image-upload", ::feedbackImageUpload)
        Functions.register("privacy-settings", ::privacySettings)
    }

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }

    private fun JsonObject.bool(name: String): Boolean? = get(name)?.takeIf { it.isJsonPrimitive }?.asBoolean

    private fun JsonObject.int(name: String): Int = get(name)?.takeIf { it.isJsonPrimitive }?.asInt ?: 0

    private fun ok(data: Any?) = FunctionResponse.json(mapOf("code" to 0, "message" to "ok", "data" to data))

    private fun fail(code: Int, message: String, status: Int = 200) =
        FunctionResponse.json(mapOf("code" to code, "message" to message), status)

    private fun unauthorized() = fail(401, "请先登录", 401)

    /** The caller's "users" document, made when the account has none yet. */
    private fun userDoc(ctx: FunctionContext, userId: String): JsonObject =
        ctx.store.find(DB, "users", userId) ?: ctx.store.create(DB, "users", userId, JsonObject().apply {
            addProperty("user_id", userId)
            addProperty("nickname", runCatching { ctx.accounts.user(userId).name }.getOrDefault(""))
            addProperty("avatar", "")
        })

    private fun countFollows(ctx: FunctionContext, field: String, userId: String) =
        ctx.store.documents(DB, "follows").count { it.str(field) == userId }

    private fun isCoach(ctx: FunctionContext, userId: String): Boolean =
        ctx.store.find(DB, "coach_verifications", userId)?.str("status") in setOf("verified", "approved")

    /** The caller's "Me" totals: matches hosted and joined, follows, posts, likes received, coach and class flags. */
    private fun meDashboard(ctx: FunctionContext): FunctionResponse {
        val me = ctx.userId ?: return FunctionResponse.json(mapOf("ok" to false, "message" to "请先登录"), 401)
        val hosted = ctx.store.documents(DB, "matches").count { it.str("creator_id") == me }
        val joined = ctx.store.documents(DB, "match_members")
            .count { it.str("user_id") == me && it.str("role") != "host" && it.str("status") == "joined" }
        val posts = ctx.store.documents(DB, "posts").filter { it.str("author_id") == me && it.str("status") != "deleted" }
        val coach = isCoach(ctx, me)
        val coaching = ctx.store.documents(DB, "class_sessions").any { it.str("coach_id") == me }
        val enrolled = ctx.store.documents(DB, "class_enrollments").any { it.str("user_id") == me }
        val data = mapOf(
            "match_stats" to mapOf("created_matches_total" to hosted, "joined_matches_total" to joined),
            "social_stats" to mapOf(
                "followers_count" to countFollows(ctx, "followee_id", me),
                "following_count" to countFollows(ctx, "follower_id", me),
                "posts_total" to posts.size,
                "likes_received_total" to posts.sumOf { it.int("like_count") },
            ),
            "coach" to mapOf("is_coach" to (coach || coaching), "tools_enabled" to (coach || coaching)),
            "classes" to mapOf("has_any" to (coaching || enrolled)),
        )
        return FunctionResponse.json(mapOf("ok" to true, "data" to data))
    }

    private fun albumUrls(doc: JsonObject): List<String> =
        doc.get("album")?.takeIf { it.isJsonArray }?.asJsonArray
            ?.mapNotNull { e -> if (e.isJsonPrimitive) e.asString else e.asJsonObject.str("url") } ?: emptyList()

    /** A user's public profile; the album shows only to its owner unless it is public. */
    private fun userProfile(ctx: FunctionContext): FunctionResponse {
        val me = ctx.userId ?: return unauthorized()
        val req = ctx.json()
        val userId = req.str("userId") ?: req.str("user_id") ?: me
        val doc = if (userId == me) userDoc(ctx, me) else ctx.store.find(DB, "users", userId) ?: return fail(404, "用户不存在")
        val albumPublic = doc.bool("album_public") ?: false
        val follows = ctx.store.documents(DB, "follows")
        val following = follows.any { it.str("follower_id") == me && it.str("followee_id") == userId }
        val followedBy = follows.any { it.str("follower_id") == userId && it.str("followee_id") == me }
        val matches = ctx.store.documents(DB, "match_members").filter { it.str("user_id") == userId && it.str("status") == "joined" }
        val monthAgo = Instant.now().minusSeconds(30L * 24 * 3600).toString()
        val data = mapOf(
            "userId" to userId,
            "nickname" to doc.str("nickname"),
            "avatar" to doc.str("avatar"),
            "introduction" to doc.str("introduction"),
            "followersCount" to countFollows(ctx, "followee_id", userId),
            "followingCount" to countFollows(ctx, "follower_id", userId),
            "isCoach" to isCoach(ctx, userId),
            "identityVerified" to (doc.bool("identity_verified") ?: false),
            "albumPublic" to albumPublic,
            "album" to if (userId == me || albumPublic) albumUrls(doc) else emptyList(),
            "isSelf" to (userId == me),
            "likesReceivedTotal" to ctx.store.documents(DB, "posts").filter { it.str("author_id") == userId }.sumOf { it.int("like_count") },
            "ntrp" to doc.get("ntrp")?.takeIf { it.isJsonPrimitive }?.asDouble,
            "gender" to doc.str("gender"),
            "isOfficial" to (doc.bool("is_official") ?: false),
            "matchStats" to mapOf(
                "matchesTotal" to matches.size,
                "matchesHosted" to matches.count { it.str("role") == "host" },
                "matchesLast30d" to matches.count { (it.str("\$createdAt") ?: "") >= monthAgo },
            ),
            "relation" to mapOf("isFollowing" to following, "isFollowedBy" to followedBy, "isMutual" to (following && followedBy)),
            "profileHidden" to (userId != me && (doc.bool("hide_profile") ?: false)),
        )
        return ok(data)
    }

    /** Changes the caller's nickname, introduction and photo album (in the order given). */
    private fun profileUpdate(ctx: FunctionContext): FunctionResponse {
        val me = ctx.userId ?: return unauthorized()
        val req = ctx.json()
        userDoc(ctx, me)
        val patch = JsonObject()
        req.str("nickname")?.let { patch.addProperty("nickname", it.trim()) }
        if (req.has("bio")) patch.addProperty("introduction", req.str("bio").orEmpty())
        req.get("album")?.takeIf { it.isJsonArray }?.asJsonArray?.let { album ->
            val urls = JsonArray()
            for (e in album) {
                // A photo just uploaded comes by its mediaId: the caller's own upload in "media_files" gives its URL.
                val mediaId = if (e.isJsonObject) e.asJsonObject.str("mediaId") else null
                val url = (if (e.isJsonPrimitive) e.asString else e.asJsonObject.str("url"))?.takeIf { it.isNotBlank() }
                    ?: ctx.store.documents(DB, "media_files").firstOrNull { it.str("media_id") == mediaId && it.str("owner_id") == me }?.str("publicUrl")
                    ?: return FunctionResponse.json(mapOf("code" to "ALBUM_MEDIA_NOT_FOUND", "message" to "照片不存在，请重新上传", "data" to null))
                urls.add(url)
            }
            patch.add("album", urls)
        }
        val doc = ctx.store.update(DB, "users", me, patch)
        return ok(mapOf("nickname" to doc.str("nickname"), "introduction" to doc.str("introduction"), "album" to albumUrls(doc)))
    }

    /** Stores the uploaded avatar on the media host and makes it the caller's avatar. */
    private fun avatar(ctx: FunctionContext): FunctionResponse {
        val me = ctx.userId ?: return unauthorized()
        val req = ctx.json()
        if (req.str("action") != "uploadAvatar") return fail(400, "unknown action")
        val bytes = runCatching { Base64.getDecoder().decode(req.str("fileContent").orEmpty()) }.getOrNull()
            ?.takeIf { it.isNotEmpty() } ?: return fail(400, "图片内容为空")
        val type = req.str("contentType") ?: "image/jpeg"
        val ext = when (type) { "image/png" -> "png"; "image/webp" -> "webp"; "image/heic" -> "heic"; else -> "jpg" }
        val path = "/avatars/$me-${Store.newId()}.$ext"
        avatars[path] = type to bytes
        ctx.server.route(MEDIA_HOST, "/avatars/") { request ->
            avatars[request.requestUrl?.encodedPath]?.let { (t, b) -> MockResponse().setHeader("Content-Type", t).setBody(Buffer().write(b)) }
                ?: MockResponse().setResponseCode(404)
        }
        val url = "https://$MEDIA_HOST$path"
        userDoc(ctx, me)
        ctx.store.update(DB, "users", me, JsonObject().apply { addProperty("avatar", url) })
        return ok(mapOf("fileUrl" to url))
    }

    /** The mainland resident ID number's check: 17 digits, then the ISO 7064 MOD 11-2 check character. */
    private fun validIdCard(id: String): Boolean {
        if (!Regex("^\\d{17}[\\dX]$").matches(id)) return false
        val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        val sum = (0 until 17).sumOf { (id[it] - '0') * weights[it] }
        return "10X98765432"[sum % 11] == id[17]
    }

    private fun identityData(doc: JsonObject?): Map<String, Any?> {
        if (doc == null) return mapOf("verified" to false, "status" to "none", "message" to "尚未实名认证")
        val name = doc.str("real_name").orEmpty()
        val id = doc.str("id_card").orEmpty()
        return mapOf(
            "verified" to true,
            "status" to "verified",
            "maskedName" to name.take(1) + "*".repeat((name.length - 1).coerceAtLeast(1)),
            "maskedIdCard" to id.take(3) + "*".repeat(11) + id.takeLast(4),
            "message" to "已完成实名认证",
        )
    }

    private fun identityStatus(ctx: FunctionContext): FunctionResponse {
        val me = ctx.userId ?: return unauthorized()
        return ok(identityData(ctx.store.find(DB, "identity_verifications", me)))
    }

    private fun identitySubmit(ctx: FunctionContext): FunctionResponse {
        val me = ctx.userId ?: return unauthorized()
        val req = ctx.json()
        val name = req.str("realName")?.trim() ?: return fail(400, "请填写真实姓名")
        val id = req.str("idCard")?.trim()?.uppercase() ?: return fail(400, "请填写身份证号")
        if (ctx.store.find(DB, "identity_verifications", me) != null) return fail(409, "已完成实名认证")
        if (!Regex("^[\\u4e00-\\u9fa5·]{2,20}$").matches(name)) return fail(400, "姓名格式不正确")
        if (!validIdCard(id)) return fail(400, "身份证号格式不正确")
        if (ctx.store.documents(DB, "identity_verifications").any { it.str("id_card") == id }) return fail(409, "该身份证号已被使用")
        val doc = ctx.store.create(DB, "identity_verifications", me, JsonObject().apply {
            addProperty("user_id", me)
            addProperty("real_name", name)
            addProperty("id_card", id)
            addProperty("verified_at", Instant.now().toString())
        })
        userDoc(ctx, me)
        ctx.store.update(DB, "users", me, JsonObject().apply {
            addProperty("identity_verified", true)
            addProperty("identity_verified_at", System.currentTimeMillis())
        })
        return ok(identityData(doc))
    }

    /** "upload_url" hands out a slot on the media host; "submit" stores the application as pending. */
    private fun coachSubmit(ctx: FunctionContext): FunctionResponse {
        val me = ctx.userId ?: return unauthorized()
        val req = ctx.json()
        return when (req.str("action")) {
            "upload_url" -> {
                val name = req.str("fileName")?.replace(Regex("[^A-Za-z0-9._%-]"), "_") ?: return fail(400, "缺少文件名")
                val url = "https://$MEDIA_HOST/coach_cert_photos/$me/$name"
                ok(mapOf("uploadUrl" to url, "previewUrl" to url))
            }
            "submit" -> {
                if (ctx.store.find(DB, "identity_verifications", me) == null) return fail(403, "完成实名认证后才能提交教练认证")
                val image = req.str("cert_image_url") ?: return fail(400, "请上传证书照片")
                val type = req.str("cert_type") ?: return fail(400, "请选择资质类型")
                val current = ctx.store.find(DB, "coach_verifications", me)
                if (current?.str("status") in setOf("pending", "verified", "approved")) return fail(409, "已提交过教练认证")
                val data = JsonObject().apply {
                    addProperty("user_id", me)
                    addProperty("status", "pending")
                    addProperty("cert_image_url", image)
                    addProperty("cert_type", type)
                    req.str("cert_level")?.let { addProperty("cert_level", it) }
                    req.str("star_teach_year")?.let { addProperty("start_teach_year", it) }
                    addProperty("submitted_at", Instant.now().toString())
                }
                if (current == null) ctx.store.create(DB, "coach_verifications", me, data) else ctx.store.update(DB, "coach_verifications", me, data)
                ok(mapOf("status" to "pending", "message" to "资质已提交，请等待审核"))
            }
            else -> fail(400, "unknown action")
        }
    }

    private fun coachStatus(ctx: FunctionContext): FunctionResponse {
        val me = ctx.userId ?: return unauthorized()
        val doc = ctx.store.find(DB, "coach_verifications", me)
        return ok(mapOf("verification" to doc?.let { Store.public(it) }))
    }

    private fun verifyCoach(ctx: FunctionContext): FunctionResponse {
        val me = ctx.userId ?: return FunctionResponse.json(mapOf("verified" to false))
        return FunctionResponse.json(mapOf("verified" to isCoach(ctx, me)))
    }

    /** "get" reads the caller's switches, "save" stores the ones given; unset switches are left out. */
    private fun notificationPreferences(ctx: FunctionContext): FunctionResponse {
        val me = ctx.userId ?: return unauthorized()
        val req = ctx.json()
        val stored = ctx.store.find(DB, "notification_preferences", me)
        val prefs = stored?.getAsJsonObject("preferences") ?: JsonObject()
        if (req.str("action") == "save") {
            val given = req.getAsJsonObject("preferences") ?: return fail(400, "缺少 preferences")
            given.entrySet().filter { it.key.endsWith("_enabled") }.forEach { (key, value: JsonElement) ->
                if (value.isJsonNull) prefs.remove(key) else prefs.add(key, value)
            }
            val data = JsonObject().apply { addProperty("user_id", me); add("preferences", prefs) }
            if (stored == null) ctx.store.create(DB, "notification_preferences", me, data)
            else ctx.store.update(DB, "notification_preferences", me, data)
        } else if (req.str("action") != "get") {
            return fail(400, "unknown action")
        }
        return ok(mapOf("preferences" to prefs))
    }

    private fun accountDelete(ctx: FunctionContext): FunctionResponse {
        val me = ctx.userId ?: return unauthorized()
        userDoc(ctx, me)
        ctx.store.update(DB, "users", me, JsonObject().apply {
            addProperty("status", "pending_delete")
            addProperty("delete_requested_at", Instant.now().toString())
        })
        ctx.accounts.deleteSessions(me)
        ctx.log("account $me marked for deletion")
        return FunctionResponse.json(mapOf("code" to 0, "message" to "ok"))
    }

    private fun accountDeleteCancel(ctx: FunctionContext): FunctionResponse {
        val me = ctx.userId ?: return FunctionResponse.json(mapOf("cancelled" to false))
        val doc = ctx.store.find(DB, "users", me)
        if (doc?.str("status") != "pending_delete") return FunctionResponse.json(mapOf("cancelled" to false))
        ctx.store.update(DB, "users", me, JsonObject().apply {
            addProperty("status", "active")
            add("delete_requested_at", com.google.gson.JsonNull.INSTANCE)
        })
        return FunctionResponse.json(mapOf("cancelled" to true))
    }

    /** One upload slot on the media host per requested file. */
    private fun feedbackImageUpload(ctx: FunctionContext): FunctionResponse {
        val me = ctx.userId ?: return unauthorized()
        val files = ctx.json().get("files")?.takeIf { it.isJsonArray }?.asJsonArray ?: return fail(400, "缺少 files")
        if (files.size() == 0 || files.size() > 3) return fail(400, "一次最多上传 3 张图片")
        val items = files.map { e ->
            val file = e.asJsonObject
            val ext = file.str("ext")?.takeIf { it in setOf("jpg", "png", "webp", "heic") } ?: "jpg"
            val key = "feedback/$me/${Store.newId()}.$ext"
            val url = "https://$MEDIA_HOST/$key"
            mapOf("key" to key, "uploadUrl" to url, "publicUrl" to url, "uploadHeaders" to mapOf("Content-Type" to (file.str("mime") ?: "image/jpeg")))
        }
        return ok(mapOf("items" to items))
    }

    private val dmPolicies = listOf("everyone", "played", "verified", "female")

    private fun privacySettings(ctx: FunctionContext): FunctionResponse {
        val me = ctx.userId ?: return unauthorized()
        val req = ctx.json()
        var doc = userDoc(ctx, me)
        when (req.str("action")) {
            "get" -> Unit
            "partner_get", "partner_update" -> return PartnerHandlers.partnerSettings(ctx, me, doc)
            "update" -> {
                val patch = JsonObject()
                req.str("dm_policy")?.let { policy ->
                    if (policy !in dmPolicies) return fail(400, "不支持的私信设置")
                    patch.addProperty("dm_policy", policy)
                }
                req.bool("hide_profile")?.let { patch.addProperty("hide_profile", it) }
                req.bool("allow_diary_mention")?.let { patch.addProperty("allow_diary_mention", it) }
                doc = ctx.store.update(DB, "users", me, patch)
            }
            "partner_get" -> return ok(mapOf("partner" to partnerSettings(doc)))
            "partner_update" -> {
                val partner = doc.getAsJsonObject("partner")?.deepCopy() ?: JsonObject()
                req.str("visibility")?.let { visibility ->
                    if (visibility !in setOf("public", "hidden")) return fail(400, "不支持的可见性")
                    partner.addProperty("visibility", visibility)
                }
                if (req.bool("agreed") == true || req.str("visibility") == "public") {
                    partner.addProperty("consent_version", PARTNER_CONSENT_VERSION)
                    partner.addProperty("consent_at", Instant.now().toString())
                }
                listOf("city_code", "city_name", "district").forEach { key -> req.str(key)?.let { partner.addProperty(key, it) } }
                val patch = JsonObject().apply { add("partner", partner) }
                req.str("nickname")?.let { patch.addProperty("nickname", it.trim()) }
                doc = ctx.store.update(DB, "users", me, patch)
                return ok(mapOf("partner" to partnerSettings(doc)))
            }
            else -> return fail(400, "unknown action")
        }
        return ok(
            mapOf(
                "dm_policy" to (doc.str("dm_policy") ?: "everyone"),
                "hide_profile" to (doc.bool("hide_profile") ?: false),
                "allow_diary_mention" to (doc.bool("allow_diary_mention") ?: true),
                "dm_policy_options" to dmPolicies,
            ),
        )
    }

    private const val PARTNER_CONSENT_VERSION = "2026-10-24"

    /**
     * The caller's partner-discovery settings: pending until they chose to show or hide themselves;
     * a basic profile needs a nickname and a city.
     */
    private fun partnerSettings(doc: JsonObject): Map<String, Any?> {
        val partner = doc.getAsJsonObject("partner") ?: JsonObject()
        val consent = partner.str("consent_version")
        val cityCode = partner.str("city_code").orEmpty()
        return mapOf(
            "visibility" to (partner.str("visibility") ?: "pending"),
            "needs_confirmation" to (consent != PARTNER_CONSENT_VERSION),
            "needs_basic_profile" to (doc.str("nickname") == null || cityCode.isBlank()),
            "onboarding_completed" to (consent == PARTNER_CONSENT_VERSION),
            "confirmation_version" to PARTNER_CONSENT_VERSION,
            "consent_version" to consent,
            "consent_at" to partner.str("consent_at"),
            "city_code" to cityCode,
            "city_name" to partner.str("city_name").orEmpty(),
            "district" to partner.str("district").orEmpty(),
            "match_type" to (partner.str("match_type") ?: "any"),
            "note" to partner.str("note").orEmpty(),
        )
    }
}
