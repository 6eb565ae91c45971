// Stand-in Appwrite server: match-start-vote, a member's vote on whether an under-filled match starts. The vote is
// the match group chat's system message (system_event "match_underfilled_vote", its extra_data holding match_id,
// vote_id, member_ids, required_count, status); the caller's "agree" or "reject" is added to its agreed_user_ids or
// rejected_user_ids. The vote passes ("approved") once required_count members agree and fails ("rejected") once
// too few members are left to reach it. The reply carries the vote's status and lists (read by the chat's card).
package standin.handlers

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import standin.FunctionContext
import standin.FunctionResponse
import standin.Functions

object MatchVoteHandlers {
    private const val DB = HomeHandlers.DATABASE_ID

    fun register() {
        Functions.register("match-start-vote", ::vote)
    }

    private fun vote(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val me = ctx.userId ?: return fail("UNAUTHORIZED", "请先登录")
        val matchId = req.str("match_id") ?: return fail("INVALID_BODY", "缺少 match_id")
        val action = req.str("action")?.takeIf { it == "agree" || it == "reject" } ?: return fail("INVALID_BODY", "action 无效")
        val voteId = req.str("vote_id")
        val message = ctx.store.documents(DB, "messages").lastOrNull { doc ->
            val extra = doc.extra()
            doc.str("system_event") == "match_underfilled_vote" && extra?.str("match_id") == matchId &&
                (voteId == null || extra.str("vote_id") == voteId)
        } ?: return fail("VOTE_NOT_FOUND", "投票不存在")
        val extra = message.extra()!!
        val members = extra.strings("member_ids")
        if (me !in members) return fail("NOT_MEMBER", "你不在这场球局里")
        if ((extra.str("status") ?: "pending") != "pending") return fail("VOTE_CLOSED", "投票已结束")
        val agreed = extra.strings("agreed_user_ids").filter { it != me } + listOfNotNull(me.takeIf { action == "agree" })
        val rejected = extra.strings("rejected_user_ids").filter { it != me } + listOfNotNull(me.takeIf { action == "reject" })
        val required = extra.get("required_count")?.asInt ?: members.size
        val status = when {
            agreed.size >= required -> "approved"
            members.size - rejected.size < required -> "rejected"
            else -> "pending"
        }
        extra.add("agreed_user_ids", JsonArray().apply { agreed.forEach { add(it) } })
        extra.add("rejected_user_ids", JsonArray().apply { rejected.forEach { add(it) } })
        extra.addProperty("agreed_count", agreed.size)
        extra.addProperty("rejected_count", rejected.size)
        extra.addProperty("status", status)
        ctx.store.update(DB, "messages", message.get("\$id").asString, JsonObject().apply { addProperty("extra_data", extra.toString()) })
        val reply = mapOf("status" to status, "agreed_user_ids" to agreed, "rejected_user_ids" to rejected, "member_ids" to members)
        return FunctionResponse.json(mapOf("code" to 0, "message" to "ok", "data" to reply) + reply)
    }

    private fun JsonObject.extra(): JsonObject? =
        str("extra_data")?.let { runCatching { JsonParser.parseString(it).asJsonObject }.getOrNull() }

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }

    private fun JsonObject.strings(name: String): List<String> =
        getAsJsonArray(name)?.mapNotNull { it.takeIf { e -> e.isJsonPrimitive }?.asString } ?: emptyList()

    private fun fail(code: String, message: String) = FunctionResponse.json(mapOf("code" to code, "message" to message))
}
