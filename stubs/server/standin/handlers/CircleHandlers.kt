// Stand-in Appwrite server: the circle functions (circle-create is in SocialHandlers). Memberships are
// "circle_members" rows (role owner/admin/member, status active or kicked), join requests "join_requests"
// (pending/approved/rejected), the blacklist "circle_blacklist", activities "circle_activities" and sign-ups
// "circle_activity_signups". A circle's creator is its owner; owners and admins manage it. Failures answer a
// non-zero code with the message the app matches ("circle is full", "manager only", "activity is full" ...).
package standin.handlers

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import standin.FunctionContext
import standin.FunctionResponse
import standin.Functions
import standin.Store
import java.time.Instant

object CircleHandlers {
    private const val DB = HomeHandlers.DATABASE_ID
    private const val DEFAULT_MAX_MEMBERS = 200
    private const val MAX_IMAGES = 6

    fun register() {
        Functions.register("circle-join-request", ::joinRequest)
        Functions.register("circle-member-role-update", ::updateRole)
        Functions.register("circle-member-kick", ::kick)
        Functions.register("circle-member-blacklist", ::blacklist)
        Functions.register("circle-member-blacklist-remove", ::removeBlacklist)
        Functions.register("circle-disband", ::disband)
        Functions.register("circle-activity-create", ::createActivity)
        Functions.register("circle-activity-update", ::updateActivity)
        Functions.register("circle-activity-delete", ::deleteActivity)
        Functions.register("circle-activity-signup", ::signup)
        Functions.register("circle-activity-signups-list", ::listSignups)
        Functions.register("circle-activity-signup-manage", ::manageSignup)
    }

    /**
     * Applies to join. An open circle takes the user in at once ("approved"); an approval circle stores one
     * pending request with the message ("pending"); invite-only circles, blacklisted users and full circles
     * are refused.
     */
    private fun joinRequest(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val me = ctx.userId ?: return fail("Unauthorized", 401)
        val circleId = req.str("circle_id") ?: return fail("circle_id required")
        val circle = ctx.store.find(DB, "circles", circleId) ?: return fail("circle not found")
        if (roleOf(ctx, circle, me) != null) return ok(JsonObject().apply { addProperty("status", "member") })
        if (blacklistRows(ctx, circleId, me).isNotEmpty()) return fail("user is blacklisted")
        if (memberCount(circle) >= maxMembers(circle)) return fail("circle is full")
        when (circle.str("join_policy") ?: "approval") {
            "invite_only" -> return fail("circle is invite only")
            "open" -> {
                addMember(ctx, circle, me)
                return ok(JsonObject().apply { addProperty("status", "approved") })
            }
        }
        val message = req.str("message") ?: return fail("apply message required")
        val pending = ctx.store.documents(DB, "join_requests")
            .firstOrNull { it.str("circle_id") == circleId && it.str("user_id") == me && it.str("status") == "pending" }
        val request = if (pending != null) {
            ctx.store.update(DB, "join_requests", pending.id(), JsonObject().apply { addProperty("message", message) })
        } else {
            ctx.store.create(DB, "join_requests", null, JsonObject().apply {
                addProperty("circle_id", circleId)
                addProperty("user_id", me)
                addProperty("message", message)
                addProperty("status", "pending")
            })
        }
        ctx.log("join request ${request.id()} of $me to circle $circleId")
        return ok(JsonObject().apply {
            addProperty("status", "pending")
            addProperty("request_id", request.id())
        })
    }

    /** The owner makes a member an admin or an admin a plain member ("admin" / "member"). */
    private fun updateRole(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val me = ctx.userId ?: return fail("Unauthorized", 401)
        val circle = ctx.store.find(DB, "circles", req.str("circle_id").orEmpty()) ?: return fail("circle not found")
        val target = req.str("target_user_id") ?: return fail("target_user_id required")
        val newRole = req.str("new_role")?.takeIf { it == "admin" || it == "member" } ?: return fail("invalid role")
        if (roleOf(ctx, circle, me) != "owner") return fail("no permission: owner only")
        if (target == circle.str("creator_id")) return fail("no permission: the owner keeps the owner role")
        val row = activeMembership(ctx, circle.id(), target) ?: return fail("not a circle member")
        ctx.store.update(DB, "circle_members", row.id(), JsonObject().apply { addProperty("role", newRole) })
        return ok(JsonObject().apply {
            addProperty("circle_id", circle.id())
            addProperty("user_id", target)
            addProperty("role", newRole)
        })
    }

    /** A manager removes a member; an admin may remove plain members only, and nobody the owner. */
    private fun kick(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val me = ctx.userId ?: return fail("Unauthorized", 401)
        val circle = ctx.store.find(DB, "circles", req.str("circle_id").orEmpty()) ?: return fail("circle not found")
        val target = req.str("target_user_id") ?: return fail("target_user_id required")
        refuseToManage(ctx, circle, me, target)?.let { return it }
        if (!removeMember(ctx, circle, target, me)) return fail("not a circle member")
        ctx.log("$target kicked from circle ${circle.id()} by $me")
        return ok(JsonObject().apply { addProperty("user_id", target) })
    }

    /** A manager removes the user (if a member) and keeps them out: they can no longer apply. */
    private fun blacklist(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val me = ctx.userId ?: return fail("Unauthorized", 401)
        val circle = ctx.store.find(DB, "circles", req.str("circle_id").orEmpty()) ?: return fail("circle not found")
        val target = req.str("target_user_id") ?: return fail("target_user_id required")
        refuseToManage(ctx, circle, me, target)?.let { return it }
        removeMember(ctx, circle, target, me)
        ctx.store.documents(DB, "join_requests")
            .filter { it.str("circle_id") == circle.id() && it.str("user_id") == target && it.str("status") == "pending" }
            .forEach { ctx.store.update(DB, "join_requests", it.id(), JsonObject().apply { addProperty("status", "rejected") }) }
        if (blacklistRows(ctx, circle.id(), target).isEmpty()) {
            ctx.store.create(DB, "circle_blacklist", null, JsonObject().apply {
                addProperty("circle_id", circle.id())
                addProperty("user_id", target)
                addProperty("created_by", me)
                req.str("reason")?.let { addProperty("reason", it) }
            })
        }
        return ok(JsonObject().apply { addProperty("user_id", target) })
    }

    private fun removeBlacklist(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val me = ctx.userId ?: return fail("Unauthorized", 401)
        val circle = ctx.store.find(DB, "circles", req.str("circle_id").orEmpty()) ?: return fail("circle not found")
        val target = req.str("target_user_id") ?: return fail("target_user_id required")
        if (!isManager(roleOf(ctx, circle, me))) return fail("manager only")
        blacklistRows(ctx, circle.id(), target).forEach { ctx.store.delete(DB, "circle_blacklist", it.id()) }
        return ok(JsonObject().apply { addProperty("user_id", target) })
    }

    /** The owner deletes the circle with its memberships, requests, blacklist, activities and sign-ups. */
    private fun disband(ctx: FunctionContext): FunctionResponse {
        val me = ctx.userId ?: return fail("Unauthorized", 401)
        val circle = ctx.store.find(DB, "circles", ctx.json().str("circle_id").orEmpty()) ?: return fail("circle not found")
        if (roleOf(ctx, circle, me) != "owner") return fail("no permission: owner only")
        val circleId = circle.id()
        val activityIds = ctx.store.documents(DB, "circle_activities").filter { it.str("circle_id") == circleId }.map { it.id() }.toSet()
        ctx.store.documents(DB, "circle_activity_signups").filter { it.str("activity_id") in activityIds }
            .forEach { ctx.store.delete(DB, "circle_activity_signups", it.id()) }
        activityIds.forEach { ctx.store.delete(DB, "circle_activities", it) }
        listOf("circle_members", "join_requests", "circle_blacklist").forEach { coll ->
            ctx.store.documents(DB, coll).filter { it.str("circle_id") == circleId }.forEach { ctx.store.delete(DB, coll, it.id()) }
        }
        ctx.store.delete(DB, "circles", circleId)
        ctx.log("circle $circleId disbanded by $me")
        return ok(JsonObject().apply { addProperty("circle_id", circleId) })
    }

    /** A manager posts an activity (open, nobody signed up yet); at most six images are kept. */
    private fun createActivity(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val me = ctx.userId ?: return fail("Unauthorized", 401)
        val circle = ctx.store.find(DB, "circles", req.str("circle_id").orEmpty()) ?: return fail("circle not found")
        if (!isManager(roleOf(ctx, circle, me))) return fail("manager only")
        val title = req.str("title") ?: return fail("title required")
        val user = ctx.store.find(DB, "users", me)
        val activity = ctx.store.create(DB, "circle_activities", null, JsonObject().apply {
            addProperty("circle_id", circle.id())
            addProperty("creator_id", me)
            addProperty("title", title)
            applyActivityFields(this, req)
            addProperty("participant_count", 0)
            addProperty("status", "open")
            user?.str("nickname")?.let { addProperty("creator_name", it) }
            user?.str("avatar")?.let { addProperty("creator_avatar", it) }
        })
        ctx.log("activity ${activity.id()} in circle ${circle.id()} by $me")
        return ok(JsonObject().apply { add("activity", Store.public(activity)) })
    }

    /** The activity's creator or a manager edits it; a limit below the sign-ups already made is refused. */
    private fun updateActivity(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val me = ctx.userId ?: return fail("Unauthorized", 401)
        val activity = liveActivity(ctx, req.str("activity_id")) ?: return fail("activity not found")
        if (!canManageActivity(ctx, activity, me)) return fail("manager only")
        val title = req.str("title") ?: return fail("title required")
        val limit = req.get("max_participants")?.takeIf { it.isJsonPrimitive }?.asInt
        if (limit != null && limit > 0 && limit < activity.int("participant_count")) {
            return fail("max participants below current sign-ups")
        }
        val patch = JsonObject().apply {
            addProperty("title", title)
            applyActivityFields(this, req)
            if (limit == null || limit <= 0) add("max_participants", com.google.gson.JsonNull.INSTANCE)
        }
        val updated = ctx.store.update(DB, "circle_activities", activity.id(), patch)
        return ok(JsonObject().apply { add("activity", Store.public(updated)) })
    }

    private fun deleteActivity(ctx: FunctionContext): FunctionResponse {
        val me = ctx.userId ?: return fail("Unauthorized", 401)
        val activity = liveActivity(ctx, ctx.json().str("activity_id")) ?: return fail("activity not found")
        if (!canManageActivity(ctx, activity, me)) return fail("manager only")
        ctx.store.update(DB, "circle_activities", activity.id(), JsonObject().apply { addProperty("status", "deleted") })
        return ok(JsonObject().apply { addProperty("activity_id", activity.id()) })
    }

    /** action "signup" (members only, while places are left) or "cancel"; answers the new participant count. */
    private fun signup(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val me = ctx.userId ?: return fail("Unauthorized", 401)
        val activity = liveActivity(ctx, req.str("activity_id")) ?: return fail("activity not found")
        val mine = signupRows(ctx, activity.id()).firstOrNull { it.str("user_id") == me }
        when (req.str("action")) {
            "signup" -> {
                val circle = ctx.store.find(DB, "circles", activity.str("circle_id").orEmpty()) ?: return fail("activity not found")
                if (roleOf(ctx, circle, me) == null) return fail("not a circle member")
                if (mine?.str("status") != "signed_up") {
                    val limit = activity.int("max_participants")
                    if (limit > 0 && activity.int("participant_count") >= limit) return fail("activity is full")
                    val fields = JsonObject().apply {
                        addProperty("status", "signed_up")
                        addProperty("signed_up_at", Instant.now().toString())
                    }
                    if (mine != null) {
                        ctx.store.update(DB, "circle_activity_signups", mine.id(), fields)
                    } else {
                        ctx.store.create(DB, "circle_activity_signups", null, fields.apply {
                            addProperty("activity_id", activity.id())
                            addProperty("circle_id", circle.id())
                            addProperty("user_id", me)
                        })
                    }
                }
            }
            "cancel" -> if (mine?.str("status") == "signed_up") {
                ctx.store.update(DB, "circle_activity_signups", mine.id(), JsonObject().apply { addProperty("status", "cancelled") })
            }
            else -> return fail("unknown action")
        }
        return ok(JsonObject().apply { add("activity", Store.public(recount(ctx, activity))) })
    }

    /** The activity's current sign-ups, earliest first, with each user's nickname and avatar. */
    private fun listSignups(ctx: FunctionContext): FunctionResponse {
        val activity = liveActivity(ctx, ctx.json().str("activity_id")) ?: return fail("activity not found")
        val signups = JsonArray()
        signupRows(ctx, activity.id()).filter { it.str("status") == "signed_up" }.sortedBy { it.str("signed_up_at").orEmpty() }
            .forEach { row ->
                val userId = row.str("user_id").orEmpty()
                val user = ctx.store.find(DB, "users", userId)
                signups.add(JsonObject().apply {
                    addProperty("id", row.id())
                    addProperty("activity_id", activity.id())
                    addProperty("user_id", userId)
                    user?.str("nickname")?.let { addProperty("user_name", it) }
                    user?.str("avatar")?.let { addProperty("avatar", it) }
                    addProperty("signed_up_at", row.str("signed_up_at"))
                    addProperty("status", "signed_up")
                })
            }
        return ok(JsonObject().apply { add("signups", signups) })
    }

    /** action "remove": the activity's creator or a manager takes a user's sign-up off it. */
    private fun manageSignup(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val me = ctx.userId ?: return fail("Unauthorized", 401)
        val activity = liveActivity(ctx, req.str("activity_id")) ?: return fail("activity not found")
        if (req.str("action") != "remove") return fail("unknown action")
        if (!canManageActivity(ctx, activity, me)) return fail("manager only")
        val target = req.str("target_user_id") ?: return fail("target_user_id required")
        signupRows(ctx, activity.id()).filter { it.str("user_id") == target && it.str("status") == "signed_up" }
            .forEach { ctx.store.update(DB, "circle_activity_signups", it.id(), JsonObject().apply { addProperty("status", "removed") }) }
        return ok(JsonObject().apply { add("activity", Store.public(recount(ctx, activity))) })
    }

    // ── helpers ──────────────────────────────────────────────────────────

    /** "owner" for the creator, else the active membership's role (member when none is stored), else null. */
    private fun roleOf(ctx: FunctionContext, circle: JsonObject, userId: String): String? {
        if (circle.str("creator_id") == userId) return "owner"
        return activeMembership(ctx, circle.id(), userId)?.let { it.str("role") ?: "member" }
    }

    private fun isManager(role: String?) = role == "owner" || role == "admin"

    /** Null when [me] may remove [target]; otherwise the refusal. */
    private fun refuseToManage(ctx: FunctionContext, circle: JsonObject, me: String, target: String): FunctionResponse? {
        val myRole = roleOf(ctx, circle, me)
        if (!isManager(myRole)) return fail("manager only")
        val targetRole = roleOf(ctx, circle, target)
        if (target == me || targetRole == "owner") return fail("no permission")
        if (myRole == "admin" && targetRole == "admin") return fail("no permission")
        return null
    }

    private fun activeMembership(ctx: FunctionContext, circleId: String, userId: String): JsonObject? =
        ctx.store.documents(DB, "circle_members").firstOrNull {
            it.str("circle_id") == circleId && it.str("user_id") == userId && it.str("status") != "kicked"
        }

    private fun blacklistRows(ctx: FunctionContext, circleId: String, userId: String) =
        ctx.store.documents(DB, "circle_blacklist").filter { it.str("circle_id") == circleId && it.str("user_id") == userId }

    private fun memberCount(circle: JsonObject) = circle.int("member_count")

    private fun maxMembers(circle: JsonObject) = circle.int("max_members").takeIf { it > 0 }?.coerceAtMost(DEFAULT_MAX_MEMBERS) ?: DEFAULT_MAX_MEMBERS

    /** Makes the user an active member (reusing an old membership row) and counts them in, joining the circle chat. */
    private fun addMember(ctx: FunctionContext, circle: JsonObject, userId: String) {
        val fields = JsonObject().apply {
            addProperty("role", "member")
            addProperty("status", "active")
            addProperty("joined_at", Instant.now().toString())
        }
        val old = ctx.store.documents(DB, "circle_members").firstOrNull { it.str("circle_id") == circle.id() && it.str("user_id") == userId }
        if (old != null) {
            ctx.store.update(DB, "circle_members", old.id(), fields)
        } else {
            ctx.store.create(DB, "circle_members", null, fields.apply {
                addProperty("circle_id", circle.id())
                addProperty("user_id", userId)
            })
        }
        ctx.store.update(DB, "circles", circle.id(), JsonObject().apply {
            addProperty("member_count", (memberCount(circle) + 1).coerceAtMost(maxMembers(circle)))
        })
        circleChat(ctx, circle.id())?.let { chat ->
            val ids = chat.getAsJsonArray("member_ids") ?: JsonArray()
            if (ids.none { it.asString == userId }) {
                ids.add(userId)
                ctx.store.update(DB, "chats", chat.id(), JsonObject().apply { add("member_ids", ids) })
            }
        }
    }

    /** Marks the membership kicked, counts the member out and drops them from the circle chat; false when not a member. */
    private fun removeMember(ctx: FunctionContext, circle: JsonObject, userId: String, operator: String): Boolean {
        val row = activeMembership(ctx, circle.id(), userId) ?: return false
        ctx.store.update(DB, "circle_members", row.id(), JsonObject().apply {
            addProperty("status", "kicked")
            addProperty("kicked_at", Instant.now().toString())
            addProperty("kicked_by", operator)
        })
        ctx.store.update(DB, "circles", circle.id(), JsonObject().apply {
            addProperty("member_count", (memberCount(circle) - 1).coerceAtLeast(0))
        })
        circleChat(ctx, circle.id())?.let { chat ->
            val ids = JsonArray().apply {
                chat.getAsJsonArray("member_ids")?.filter { it.asString != userId }?.forEach { add(it) }
            }
            ctx.store.update(DB, "chats", chat.id(), JsonObject().apply { add("member_ids", ids) })
        }
        return true
    }

    private fun circleChat(ctx: FunctionContext, circleId: String) =
        ctx.store.documents(DB, "chats").firstOrNull { it.str("circle_id") == circleId }

    private fun liveActivity(ctx: FunctionContext, activityId: String?): JsonObject? =
        activityId?.let { ctx.store.find(DB, "circle_activities", it) }?.takeIf { it.str("status") != "deleted" }

    private fun canManageActivity(ctx: FunctionContext, activity: JsonObject, userId: String): Boolean {
        if (activity.str("creator_id") == userId) return true
        val circle = ctx.store.find(DB, "circles", activity.str("circle_id").orEmpty()) ?: return false
        return isManager(roleOf(ctx, circle, userId))
    }

    private fun signupRows(ctx: FunctionContext, activityId: String) =
        ctx.store.documents(DB, "circle_activity_signups").filter { it.str("activity_id") == activityId }

    /** Stores the number of current sign-ups on the activity and returns it updated. */
    private fun recount(ctx: FunctionContext, activity: JsonObject): JsonObject {
        val count = signupRows(ctx, activity.id()).count { it.str("status") == "signed_up" }
        return ctx.store.update(DB, "circle_activities", activity.id(), JsonObject().apply { addProperty("participant_count", count) })
    }

    /** The optional fields of an activity as the app sends them: text, time, place, limit and images. */
    private fun applyActivityFields(target: JsonObject, req: JsonObject) {
        listOf("description", "activity_time", "location").forEach { key ->
            req.get(key)?.takeIf { it.isJsonPrimitive }?.let { target.addProperty(key, it.asString) }
        }
        req.get("max_participants")?.takeIf { it.isJsonPrimitive && it.asInt > 0 }?.let { target.addProperty("max_participants", it.asInt) }
        val images = JsonArray()
        req.getAsJsonArray("image_urls")?.map { it.asString.trim() }?.filter { it.isNotEmpty() }?.distinct()?.take(MAX_IMAGES)
            ?.forEach { images.add(it) }
        target.add("image_urls", images)
    }

    private fun JsonObject.id(): String = get("\$id").asString

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }

    private fun JsonObject.int(name: String): Int = get(name)?.takeIf { it.isJsonPrimitive }?.asInt ?: 0

    private fun ok(data: JsonObject) = FunctionResponse.json(mapOf("code" to 0, "message" to "ok", "data" to data))

    private fun fail(message: String, status: Int = 200) =
        FunctionResponse.json(mapOf("code" to if (status == 401) 401 else 400, "message" to message), status)
}
