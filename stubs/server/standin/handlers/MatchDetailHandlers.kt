// Stand-in Appwrite server: the functions of the match detail, my-matches and post-match feedback screens, on the
// server's "matches", "match_members", "users", "player_feedback" and "invites" collections.
// match-detail-v2 answers one match with its members as the viewer sees it, and whether the viewer may join
// (join_eligibility: signed in, verified for a verified-only match, a credit level at the match's minimum);
// match-join-v2 checks the same gates and adds the viewer as a member (pending when the match's circle approves
// its joins and the viewer isn't in it) and match-leave drops them; match-cancel-v2, match-member-manage (kick) and match-update-venue-v2 are the host's;
// match-attendance-confirm stores the viewer's reconfirm answer (a decline leaves the match); match-my-list-v2 pages
// the matches the viewer created or joined; player-feedback reads the feedback form of a match ("form") and stores
// the viewer's tags and "play again" for co-players who checked in ("submit") and lists the co-players a match
// diary may name ("diary_partners") and counts the tags a user received ("received_tags"); invite-create makes a
// share invite with a card thumbnail that the image worker serves.
// Failures answer {code: "<ERROR_CODE>", message} as the app's ResponseParser reads them.
package standin.handlers

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.Instant
import java.time.OffsetDateTime
import standin.FunctionContext
import standin.FunctionResponse
import standin.Functions
import standin.Store

object MatchDetailHandlers {
    private const val DB = HomeHandlers.DATABASE_ID
    private val CLOSED = setOf("canceled", "cancelled", "closed", "deleted")
    private val ENDED = setOf("finished", "completed", "ended")
    private val INACTIVE = setOf("quit", "left", "kicked", "removed", "rejected", "cancelled", "canceled")
    private val FEEDBACK_TAGS = setOf("punctual", "steady_feed", "encouraging", "good_vibes", "photographer")

    fun register() {
        Functions.register("match-detail-v2", ::detail)
        Functions.register("match-join-v2", ::join)
        Functions.register("match-leave", ::leave)
        Functions.register("match-cancel-v2", ::cancel)
        Functions.register("match-member-manage", ::manageMember)
        Functions.register("match-update-venue-v2", ::updateVenue)
        Functions.register("match-attendance-confirm", ::reconfirm)
        Functions.register("match-my-list-v2", ::myMatches)
        Functions.register("player-feedback", ::playerFeedback)
        Functions.register("invite-create", ::createInvite)
    }

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }
    private fun JsonObject.num(name: String): Double? = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.toDoubleOrNull()
    private fun JsonObject.bool(name: String): Boolean = get(name)?.takeIf { it.isJsonPrimitive }?.asBoolean == true
    private fun JsonObject.strings(name: String): List<String> =
        get(name)?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { e -> e.takeIf { it.isJsonPrimitive }?.asString } ?: emptyList()

    private fun ok(data: Any? = null, extra: Map<String, Any?> = emptyMap()) =
        FunctionResponse.json(mapOf("code" to 0, "message" to "ok", "data" to data) + extra)

    private fun fail(code: String, message: String) = FunctionResponse.json(mapOf("code" to code, "message" to message))

    private fun millis(iso: String?): Long =
        iso?.let { runCatching { OffsetDateTime.parse(it).toInstant().toEpochMilli() }.getOrNull() } ?: 0L

    /** An ISO time as Appwrite writes datetimes (UTC, milliseconds), which the app's parseAppwriteDatetime reads. */
    private fun appwriteTime(iso: String?): String? =
        iso?.let { runCatching { java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'+00:00'").withZone(java.time.ZoneOffset.UTC).format(OffsetDateTime.parse(it)) }.getOrNull() ?: it }

    private fun Store.match(id: String?): JsonObject? = id?.let { find(DB, "matches", it) }

    /** The match's member documents that still take part. */
    private fun Store.activeMembers(matchId: String): List<JsonObject> =
        documents(DB, "match_members").filter { it.str("match_id") == matchId && (it.str("status") ?: "joined") !in INACTIVE }

    private fun Store.memberOf(matchId: String, userId: String?): JsonObject? =
        userId?.let { uid -> documents(DB, "match_members").firstOrNull { it.str("match_id") == matchId && it.str("user_id") == uid } }

    /** Writes the active member count back onto the match and returns it. */
    private fun Store.recount(matchId: String): Int {
        val count = activeMembers(matchId).size
        update(DB, "matches", matchId, JsonObject().apply { addProperty("participant_count", count) })
        return count
    }

    /** The checks every change to a match shares: the match exists and is neither cancelled nor over. */
    private fun openMatch(ctx: FunctionContext, matchId: String?): Pair<JsonObject?, FunctionResponse?> {
        val match = ctx.store.match(matchId) ?: return null to fail("MATCH_NOT_FOUND", "球局不存在或已删除")
        val status = match.str("status") ?: "open"
        if (status in CLOSED) return null to fail("MATCH_CANCELLED", "球局已取消")
        val end = millis(match.str("end_time"))
        if (status in ENDED || (end > 0 && System.currentTimeMillis() >= end)) return null to fail("MATCH_FINISHED", "球局已结束")
        return match to null
    }

    private fun detail(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val viewer = ctx.userId ?: req.str("user_id")
        val id = req.str("match_id")
        // A class session's id answers its classInfo, which the app opens as the class session.
        if (id != null && ctx.store.find(DB, "class_sessions", id) != null) return ok(extra = mapOf("classInfo" to mapOf("match_id" to id)))
        val doc = ctx.store.match(id)
            ?: return FunctionResponse.json(mapOf("code" to 404, "message" to "球局不存在或已删除"))
        return FunctionResponse.json(mapOf("code" to 0, "message" to "ok", "match" to detailOf(ctx, doc, viewer)))
    }

    private fun detailOf(ctx: FunctionContext, doc: JsonObject, viewer: String?): JsonObject {
        val id = doc.get("\$id").asString
        val creator = doc.str("creator_id")
        val members = ctx.store.activeMembers(id)
        val capacity = doc.num("participant_capacity")?.toInt() ?: 0
        val mine = ctx.store.memberOf(id, viewer)
        val chat = ctx.store.documents(DB, "chats").firstOrNull { it.str("match_id") == id }
        return Store.public(doc).apply {
            addProperty("match_id", id)
            addProperty("start_time", appwriteTime(doc.str("start_time")))
            addProperty("end_time", appwriteTime(doc.str("end_time")))
            addProperty("participant_count", members.size)
            addProperty("remaining_slots", (capacity - members.size).coerceAtLeast(0))
            addProperty("is_full", capacity in 1..members.size)
            addProperty("is_creator", viewer != null && viewer == creator)
            addProperty("current_user_status", mine?.str("status"))
            addProperty("current_user_checkin_status", mine?.str("checkin_status"))
            addProperty("current_user_reconfirm_status", mine?.str("reconfirm_status"))
            addProperty("host_checkin_status", creator?.let { ctx.store.memberOf(id, it) }?.str("checkin_status"))
            if (viewer != creator && (mine?.str("status") ?: "left") in INACTIVE) {
                add("join_eligibility", gson.toJsonTree(joinGate(ctx, doc, viewer) ?: mapOf("eligible" to true)))
            }
            add("members", JsonArray().apply {
                members.forEach { m ->
                    val uid = m.str("user_id").orEmpty()
                    val user = ctx.store.find(DB, "users", uid)
                    add(JsonObject().apply {
                        addProperty("user_id", uid)
                        addProperty("nickname", user?.str("nickname"))
                        addProperty("avatar_url", user?.str("avatar"))
                        addProperty("status", m.str("status") ?: "joined")
                        addProperty("role", if (uid == creator) "owner" else m.str("role") ?: "member")
                        addProperty("is_creator", uid == creator)
                        addProperty("checkin_status", m.str("checkin_status"))
                        addProperty("reconfirm_status", m.str("reconfirm_status"))
                    })
                }
            })
            chat?.let { c ->
                add("match_chat", JsonObject().apply {
                    addProperty("\$id", c.get("\$id").asString)
                    addProperty("chat_id", c.get("\$id").asString)
                    addProperty("title", c.str("title"))
                    addProperty("type", c.str("type"))
                    addProperty("status", c.str("status"))
                    addProperty("match_id", id)
                })
            }
        }
    }

    private fun join(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val viewer = ctx.userId ?: return FunctionResponse.json(mapOf("code" to "UNAUTHORIZED", "message" to "请先登录", "data" to mapOf("action" to "login")))
        val (match, error) = openMatch(ctx, req.str("match_id"))
        if (match == null) return error!!
        val id = match.get("\$id").asString
        val existing = ctx.store.memberOf(id, viewer)
        val capacity = match.num("participant_capacity")?.toInt() ?: 0
        if (existing != null && (existing.str("status") ?: "joined") !in INACTIVE) {
            return ok(extra = mapOf("message" to "already joined", "member" to mapOf("status" to existing.str("status"))))
        }
        joinGate(ctx, match, viewer)?.let { gate ->
            return FunctionResponse.json(mapOf("code" to gate["error_code"], "message" to gate["message"], "data" to gate))
        }
        if (capacity > 0 && ctx.store.activeMembers(id).size >= capacity) return fail("FULL", "这场球局人数已满")
        // A match of a circle that approves its joins takes an outsider as pending, for the host to approve.
        val circle = match.str("circle_id")?.let { ctx.store.find(DB, "circles", it) }
        val outsider = circle != null && circle.str("join_policy") == "approval" && ctx.store.documents(DB, "circle_members")
            .none { it.str("circle_id") == circle.get("\$id").asString && it.str("user_id") == viewer && it.str("status") != "kicked" }
        val status = if (outsider) "pending" else "joined"
        val member = JsonObject().apply {
            addProperty("match_id", id)
            addProperty("user_id", viewer)
            addProperty("role", "member")
            addProperty("status", status)
            addProperty("joined_at", Instant.now().toString())
            req.str("invite_message_id")?.let { addProperty("invite_message_id", it) }
        }
        if (existing != null) ctx.store.update(DB, "match_members", existing.get("\$id").asString, member)
        else ctx.store.create(DB, "match_members", null, member)
        val count = ctx.store.recount(id)
        ctx.log("$viewer joined $id as $status ($count/$capacity)")
        return ok(
            mapOf("match_id" to id, "participant_count" to count, "participant_capacity" to capacity),
            mapOf("match" to mapOf("participant_count" to count, "participant_capacity" to capacity), "member" to mapOf("status" to status)),
        )
    }

    private val gson = com.google.gson.Gson()
    private val CREDIT_LEVELS = listOf("F", "D", "C", "B", "A")

    /** Why [viewer] may not join [match] (eligible false, error_code, message, action ...), or null when they may. */
    private fun joinGate(ctx: FunctionContext, match: JsonObject, viewer: String?): Map<String, Any?>? {
        fun refuse(code: String, message: String, action: String, extra: Map<String, Any?> = emptyMap()) =
            mapOf("eligible" to false, "error_code" to code, "message" to message, "action" to action) + extra
        if (viewer == null) return refuse("UNAUTHORIZED", "登录后才能报名", "login")
        val user = ctx.store.find(DB, "users", viewer)
        if (match.bool("verified_only") && user?.bool("identity_verified") != true) {
            return refuse("VERIFIED_ONLY", "这场球局仅限实名认证的球友报名", "verify")
        }
        val required = match.str("min_credit_level")?.uppercase()?.takeIf { it in CREDIT_LEVELS } ?: return null
        val score = ctx.store.find(DB, "user_credits", viewer)?.num("credit_score")?.toInt() ?: 700
        val level = TrainingPlanHandlers.level(score)
        if (CREDIT_LEVELS.indexOf(level) >= CREDIT_LEVELS.indexOf(required)) return null
        return refuse(
            "CREDIT_LEVEL_TOO_LOW", "守约分达到 $required 级才能报名，你现在是 $level 级", "credit",
            mapOf("required_level" to required, "current_level" to level, "current_level_label" to "$level 级"),
        )
    }

    private fun leave(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val viewer = ctx.userId ?: req.str("user_id") ?: return fail("UNAUTHORIZED", "请先登录")
        val (match, error) = openMatch(ctx, req.str("match_id"))
        if (match == null) return error!!
        val id = match.get("\$id").asString
        if (match.str("creator_id") == viewer) return fail("HOST_CANNOT_LEAVE", "发起人不能退出，可以取消球局")
        val member = ctx.store.memberOf(id, viewer)?.takeIf { (it.str("status") ?: "joined") !in INACTIVE }
            ?: return fail("NOT_A_MEMBER", "你不在这场球局里")
        if (!member.str("checkin_status").isNullOrBlank()) return fail("ALREADY_CHECKED_IN", "已签到，不能退出")
        ctx.store.update(DB, "match_members", member.get("\$id").asString, JsonObject().apply { addProperty("status", "left") })
        return ok(mapOf("match_id" to id, "participant_count" to ctx.store.recount(id)))
    }

    private fun cancel(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val viewer = ctx.userId ?: req.str("viewer_id")
        val (match, error) = openMatch(ctx, req.str("match_id"))
        if (match == null) return error!!
        if (match.str("creator_id") != viewer) return fail("FORBIDDEN", "只有发起人可以取消球局")
        val id = match.get("\$id").asString
        val updated = ctx.store.update(DB, "matches", id, JsonObject().apply {
            addProperty("status", "cancelled")
            req.str("reason")?.let { addProperty("cancel_reason", it) }
        })
        return ok(null, mapOf("match" to mapOf("match_id" to id, "status" to updated.str("status"))))
    }

    /** match-member-manage's reply is read with a numeric code: a refusal keeps its message under code 400. */
    private fun numeric(refusal: FunctionResponse): FunctionResponse {
        val message = com.google.gson.JsonParser.parseString(refusal.body).asJsonObject.str("message")
        return FunctionResponse.json(mapOf("code" to 400, "message" to message))
    }

    private fun manageMember(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val viewer = ctx.userId ?: req.str("viewer_id")
        val (match, error) = openMatch(ctx, req.str("match_id"))
        if (match == null) return numeric(error!!)
        val id = match.get("\$id").asString
        if (match.str("creator_id") != viewer) return FunctionResponse.json(mapOf("code" to 403, "message" to "只有发起人可以管理成员"))
        val action = req.str("action")?.lowercase()
        if (action != "kick") return FunctionResponse.json(mapOf("code" to 400, "message" to "不支持的操作"))
        val target = req.str("target_user_id")
        if (target == viewer) return FunctionResponse.json(mapOf("code" to 400, "message" to "不能移除自己"))
        val member = ctx.store.memberOf(id, target)?.takeIf { (it.str("status") ?: "joined") !in INACTIVE }
            ?: return FunctionResponse.json(mapOf("code" to 404, "message" to "该球友不在球局里"))
        val updated = ctx.store.update(DB, "match_members", member.get("\$id").asString, JsonObject().apply { addProperty("status", "kicked") })
        val count = ctx.store.recount(id)
        return FunctionResponse.json(
            mapOf(
                "code" to 0,
                "message" to "ok",
                "action" to action,
                "match" to mapOf("match_id" to id, "participant_count" to count, "participant_capacity" to (match.num("participant_capacity")?.toInt() ?: 0)),
                "member" to mapOf("match_id" to id, "user_id" to target, "role" to updated.str("role"), "status" to updated.str("status")),
            ),
        )
    }

    private fun updateVenue(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val (match, error) = openMatch(ctx, req.str("match_id"))
        if (match == null) return error!!
        if (match.str("creator_id") != ctx.userId) return fail("FORBIDDEN", "只有发起人可以修改场地")
        val venue = req.str("venue_name") ?: return fail("INVALID_BODY", "请填写场地名称")
        val charged = req.bool("share_cost")
        val courtFee = req.getAsJsonObject("courtFee")?.num("amount")
        if (charged && (courtFee == null || courtFee <= 0.0)) return fail("COURT_FEE_TOTAL_REQUIRED", "请填写场地费")
        val id = match.get("\$id").asString
        ctx.store.update(DB, "matches", id, JsonObject().apply {
            addProperty("venue_name", venue)
            add("venue_number", JsonArray().apply { req.strings("venue_number").forEach { add(it) } })
            addProperty("court_count", req.num("court_count")?.toInt() ?: 0)
            addProperty("share_cost", charged)
            addProperty("fee", if (charged) req.num("fee") ?: 0.0 else 0.0)
            addProperty("court_fee_total", if (charged) courtFee else 0.0)
            req.num("latitude")?.let { addProperty("latitude", it) }
            req.num("longitude")?.let { addProperty("longitude", it) }
            req.str("location_region")?.let { addProperty("location_region", it) }
            addProperty("venue_status", "booked")
        })
        return ok(mapOf("match_id" to id))
    }

    private fun reconfirm(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val answer = req.str("answer")?.lowercase()
        if (answer != "confirmed" && answer != "declined") return fail("INVALID_BODY", "无效的回复")
        val (match, error) = openMatch(ctx, req.str("match_id"))
        if (match == null) return error!!
        val id = match.get("\$id").asString
        val member = ctx.store.memberOf(id, ctx.userId)?.takeIf { (it.str("status") ?: "joined") !in INACTIVE }
            ?: return fail("NOT_A_MEMBER", "你不在这场球局里")
        ctx.store.update(DB, "match_members", member.get("\$id").asString, JsonObject().apply {
            addProperty("reconfirm_status", answer)
            if (answer == "declined") addProperty("status", "left")
        })
        return ok(mapOf("match_id" to id, "reconfirm_status" to answer, "participant_count" to ctx.store.recount(id)))
    }

    private fun myMatches(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val viewer = ctx.userId ?: return fail("UNAUTHORIZED", "请先登录")
        val limit = (req.num("limit")?.toInt() ?: 10).coerceIn(1, 100)
        val offset = (req.num("offset")?.toInt() ?: 0).coerceAtLeast(0)
        val type = req.str("type") ?: "joined"
        val bookingMode = req.str("booking_mode")
        val joinedIds = ctx.store.documents(DB, "match_members")
            .filter { it.str("user_id") == viewer && (it.str("status") ?: "joined") !in INACTIVE }
            .mapNotNull { it.str("match_id") }.toSet()
        val all = ctx.store.documents(DB, "matches").filter { doc ->
            val id = doc.get("\$id").asString
            (doc.str("creator_id") == viewer || id in joinedIds) && (bookingMode == null || doc.str("booking_mode") == bookingMode)
        }
        val created = all.filter { it.str("creator_id") == viewer }
        val joined = all.filter { it.str("creator_id") != viewer }
        val chosen = when (type) {
            "created" -> created
            "all" -> all
            else -> joined
        }.sortedByDescending { millis(it.str("start_time")) }
        val items = chosen.drop(offset).take(limit).map { doc -> summaryOf(ctx, doc, viewer) }
        val favoriteCourt = all.mapNotNull { it.str("venue_name") }.groupingBy { it }.eachCount().maxByOrNull { it.value }?.key
        return FunctionResponse.json(
            mapOf(
                "code" to 0,
                "message" to "ok",
                "items" to items,
                "page" to offset / limit + 1,
                "limit" to limit,
                "total" to chosen.size,
                "createdCount" to created.size,
                "joinedCount" to joined.size,
                "favoriteCourt" to favoriteCourt,
            ),
        )
    }

    private fun summaryOf(ctx: FunctionContext, doc: JsonObject, viewer: String): Map<String, Any?> {
        val id = doc.get("\$id").asString
        val count = ctx.store.activeMembers(id).size
        val capacity = doc.num("participant_capacity")?.toInt() ?: 0
        val mine = ctx.store.memberOf(id, viewer)
        val min = doc.num("skill_level_min")
        val max = doc.num("skill_level_max")
        return mapOf(
            "matchId" to id,
            "docId" to id,
            "title" to doc.str("title").orEmpty(),
            "startTime" to millis(doc.str("start_time")),
            "endTime" to millis(doc.str("end_time")),
            "district" to doc.str("district").orEmpty(),
            "venueName" to doc.str("venue_name").orEmpty(),
            "participantCount" to count,
            "participantCapacity" to capacity,
            "type" to doc.str("type"),
            "remainingSlots" to (capacity - count).coerceAtLeast(0),
            "isFull" to (capacity in 1..count),
            "status" to (doc.str("status") ?: "open"),
            "isCreator" to (doc.str("creator_id") == viewer),
            "isJoined" to (mine != null && (mine.str("status") ?: "joined") !in INACTIVE),
            "currentUserStatus" to mine?.str("status"),
            "fee" to (doc.num("fee") ?: 0.0),
            "skillLevel" to if (min != null || max != null) "${min ?: ""}-${max ?: ""}" else "不限",
            "bookingMode" to (doc.str("booking_mode") ?: "booked"),
            "venueStatus" to (doc.str("venue_status") ?: "booked"),
            "tags" to doc.strings("tags"),
            "theme" to doc.str("theme"),
            "femaleOnly" to doc.bool("female_only"),
            "verifiedOnly" to doc.bool("verified_only"),
            "myReconfirmStatus" to mine?.str("reconfirm_status"),
        )
    }

    private fun playerFeedback(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val viewer = ctx.userId ?: return fail("UNAUTHORIZED", "请先登录")
        if (req.str("action") == "received_tags") return receivedTags(ctx, req.str("target_user_id") ?: viewer)
        val match = ctx.store.match(req.str("match_id")) ?: return fail("MATCH_NOT_FOUND", "球局不存在或已删除")
        val id = match.get("\$id").asString
        val start = millis(match.str("start_time"))
        val cancelled = (match.str("status") ?: "open") in CLOSED
        val windowOpen = !cancelled && start > 0 && System.currentTimeMillis() >= start
        val mine = ctx.store.memberOf(id, viewer)
        val checkedIn = !mine?.str("checkin_status").isNullOrBlank()
        // Co-players who checked in are the ones that can be rated.
        val partners = ctx.store.activeMembers(id)
            .filter { it.str("user_id") != viewer && !it.str("checkin_status").isNullOrBlank() }
            .mapNotNull { it.str("user_id") }
        val given = ctx.store.documents(DB, "player_feedback").filter { it.str("match_id") == id }
        fun feedback(from: String, to: String) = given.firstOrNull { it.str("from_user") == from && it.str("to_user") == to }
        fun mutual(to: String) = feedback(viewer, to)?.bool("play_again") == true && feedback(to, viewer)?.bool("play_again") == true
        val refusal = when {
            cancelled -> "MATCH_CANCELLED" to "球局已取消"
            !windowOpen -> "FEEDBACK_NOT_OPEN" to "球局开始后才能评价"
            !checkedIn -> "NOT_CHECKED_IN" to "签到后才能评价球友"
            else -> null
        }
        when (req.str("action")) {
            // The co-players who checked in, whom the viewer may name in a match diary.
            "diary_partners" -> return ok(
                mapOf(
                    "match_id" to id,
                    "partners" to partners.map { uid ->
                        val user = ctx.store.find(DB, "users", uid)
                        mapOf("user_id" to uid, "nickname" to user?.str("nickname"), "avatar" to user?.str("avatar"))
                    },
                ),
            )
            "form" -> {
                return ok(
                    mapOf(
                        "match_id" to id,
                        "window" to mapOf("status" to if (cancelled) "closed" else if (windowOpen) "open" else "not_open"),
                        "can_submit" to (refusal == null),
                        "reason" to refusal?.first,
                        "reason_text" to refusal?.second,
                        "partners" to partners.map { uid ->
                            val user = ctx.store.find(DB, "users", uid)
                            val mineToThem = feedback(viewer, uid)
                            mapOf(
                                "user_id" to uid,
                                "nickname" to user?.str("nickname"),
                                "avatar" to user?.str("avatar"),
                                "tags" to (mineToThem?.strings("tags") ?: emptyList()),
                                "play_again" to (mineToThem?.bool("play_again") == true),
                                "mutual_play_again" to mutual(uid),
                                "mentionable" to true,
                            )
                        },
                    ),
                )
            }
            "submit" -> {
                refusal?.let { return fail(it.first, it.second) }
                val items = req.getAsJsonArray("feedbacks")?.mapNotNull { it.takeIf { e -> e.isJsonObject }?.asJsonObject }.orEmpty()
                val targets = items.map { it.str("to_user") }
                if (targets.any { it == null || it == viewer }) return fail("INVALID_TARGET", "评价对象无效")
                if (targets.toSet().size != targets.size) return fail("DUPLICATE_TARGET", "同一位球友只能评价一次")
                if (targets.any { it !in partners }) return fail("TARGET_NOT_CHECKED_IN", "这位球友没有签到")
                if (items.any { item -> item.strings("tags").any { it !in FEEDBACK_TAGS } }) return fail("INVALID_TAG", "标签无效")
                items.forEach { item ->
                    val to = item.str("to_user")!!
                    val data = JsonObject().apply {
                        addProperty("match_id", id)
                        addProperty("from_user", viewer)
                        addProperty("to_user", to)
                        add("tags", JsonArray().apply { item.strings("tags").forEach { add(it) } })
                        addProperty("play_again", item.bool("play_again"))
                    }
                    val existing = feedback(viewer, to)
                    if (existing != null) ctx.store.update(DB, "player_feedback", existing.get("\$id").asString, data)
                    else ctx.store.create(DB, "player_feedback", null, data)
                }
                val stored = ctx.store.documents(DB, "player_feedback").filter { it.str("match_id") == id }
                val results = targets.filterNotNull().map { to ->
                    val mineToThem = stored.first { it.str("from_user") == viewer && it.str("to_user") == to }
                    val theirs = stored.firstOrNull { it.str("from_user") == to && it.str("to_user") == viewer }
                    mapOf(
                        "to_user" to to,
                        "tags" to mineToThem.strings("tags"),
                        "play_again" to mineToThem.bool("play_again"),
                        "mutual_play_again" to (mineToThem.bool("play_again") && theirs?.bool("play_again") == true),
                    )
                }
                ctx.log("$viewer rated ${results.size} co-players of $id")
                return ok(mapOf("results" to results))
            }
            "diary_partners" -> {
                // The match's other players that allow diaries to mention them (users.allow_diary_mention).
                if (mine == null || (mine.str("status") ?: "joined") in INACTIVE) return fail("NOT_A_MEMBER", "你不在这场球局里")
                val mentionable = ctx.store.activeMembers(id).mapNotNull { it.str("user_id") }.filter { it != viewer }
                    .mapNotNull { uid -> ctx.store.find(DB, "users", uid)?.takeIf { it.get("allow_diary_mention")?.asBoolean != false } }
                return ok(
                    mapOf(
                        "match_id" to id,
                        "partners" to mentionable.map { user ->
                            mapOf("user_id" to user.get("\$id").asString, "nickname" to user.str("nickname"), "avatar" to user.str("avatar"))
                        },
                    ),
                )
            }
            else -> return fail("UNKNOWN_ACTION", "不支持的操作")
        }
    }

    /** The tags a user received from co-players, counted per tag; a hidden profile shows none. */
    private fun receivedTags(ctx: FunctionContext, userId: String): FunctionResponse {
        val user = ctx.store.find(DB, "users", userId)
        if (user?.get("hide_profile")?.asBoolean == true && userId != ctx.userId) return ok(mapOf("profile_hidden" to true))
        val counts = ctx.store.documents(DB, "player_feedback").filter { it.str("to_user") == userId }
            .flatMap { it.strings("tags") }.groupingBy { it }.eachCount()
        return ok(
            mapOf(
                "profile_hidden" to false,
                "total" to counts.values.sum(),
                "tags" to counts.map { (tag, count) -> mapOf("tag" to tag, "count" to count) },
            ),
        )
    }

    private fun createInvite(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val viewer = ctx.userId ?: return fail("UNAUTHORIZED", "请先登录")
        val targetType = req.str("target_type") ?: return fail("INVALID_BODY", "缺少邀请对象")
        val targetId = req.str("target_id") ?: return fail("INVALID_BODY", "缺少邀请对象")
        val title = when (targetType) {
            "match" -> ctx.store.match(targetId)?.str("title") ?: return fail("MATCH_NOT_FOUND", "球局不存在或已删除")
            else -> targetId
        }
        val token = Store.newId()
        ctx.store.create(DB, "invites", token, JsonObject().apply {
            addProperty("inviter_id", viewer)
            addProperty("target_type", targetType)
            addProperty("target_id", targetId)
            addProperty("channel", req.str("channel"))
        })
        val inviter = ctx.store.find(DB, "users", viewer)?.str("nickname") ?: "球友"
        return ok(
            mapOf(
                "invite_token" to token,
                "mini_program_path" to "pages/$targetType/detail?id=$targetId&invite=$token",
                "fallback_url" to "https://share.example/${targetType}s/$targetId?invite=$token",
                "title" to title,
                "description" to "$inviter 邀请你一起打球",
                "thumb_url" to ImageWorker.thumbnail(),
            ),
        )
    }
}

