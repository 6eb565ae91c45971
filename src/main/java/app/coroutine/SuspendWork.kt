/*
 * Suspend extension functions that send JSON payloads to named server-side Appwrite functions,
 * check the execution status and the reply's code, and map the reply JSON onto result types,
 * throwing when either check fails. Each one builds its payload from its arguments, runs it
 * through functions.createExecution or an auth guard's execute method, then parses responseBody
 * with Gson, org.json or a kotlinx serializer. One reads the signed-in account and its users
 * document and publishes the merged profile to userState. The last two wrap reading and
 * conditional writing of data held by a generic receiver.
 */
package app.coroutine

import android.util.Log
import com.google.gson.Gson
import com.cyrovia.app.data.appwrite.UserDocument
import com.cyrovia.app.data.appwrite.toUserDocument
import com.cyrovia.app.data.remote.model.MatchMemberManageRequest
import com.cyrovia.app.data.remote.model.MatchMemberManageResponse
import com.cyrovia.app.data.repository.`AppwriteTrainingPlanRepository$updatePlanProgress$2$UpdateResponse` as UpdateResponse
import com.cyrovia.app.data.repository.AppwriteInviteRepository
import com.cyrovia.app.data.repository.AppwriteTrainingPlanRepository
import com.cyrovia.app.data.repository.AppwriteAuthRepository
import com.cyrovia.app.data.repository.AppwriteDataRepository
import com.cyrovia.app.data.repository.ChatRepository
import com.cyrovia.app.data.repository.DeleteMessageResult
import com.cyrovia.app.data.repository.DeleteScope
import com.cyrovia.app.data.repository.InviteShareResponse
import com.cyrovia.app.data.repository.RecordPostShareResponse
import com.cyrovia.app.data.repository.ShareTarget
import com.cyrovia.app.data.repository.ToggleCommentLikeResult
import com.cyrovia.app.model.MatchMemberManageResult
import io.appwrite.enums.ExecutionMethod
import io.appwrite.exceptions.AppwriteException
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.withContext
import org.json.JSONObject

private suspend fun MatchRemoteDataSource.manageMatchMember(
    matchId: String,
    memberUserId: String,
    action: String
): MatchMemberManageResult {
    // The signed-in account's id is sent as the first request field, so a failing account.get()
    // stops the call before any function runs.
    val currentUser = account.get()
    val request = MatchMemberManageRequest(
        currentUser.id,
        matchId,
        memberUserId,
        action
    )
    val payload = Gson().toJson(request)
    Log.d("MatchRemoteDataSource", "manageMatchMember: $payload")

    // The third argument false asks for a synchronous execution, so responseBody is filled when
    // this returns.
    val execution = functions.createExecution(
        "match-member-manage",
        payload,
        false
    )

    // Any status other than "completed" becomes an AppwriteException with code 500, which keeps
    // one exception type for callers.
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
    // Success needs both code 0 and a match object; for example, code 0 with a null match still
    // throws, carrying code 0.
    if (parsed.code != 0 || parsed.match == null) {
        throw AppwriteException(
            message = parsed.message ?: "成员操作失败",
            code = parsed.code,
            type = "function_error"
        )
    }

    // Missing ids in the reply fall back to the arguments, while the member status and the action
    // pass through and may be null.
    return MatchMemberManageResult(
        parsed.match.matchId ?: matchId,
        parsed.match.participantCount,
        parsed.match.participantCapacity,
        parsed.member?.userId ?: memberUserId,
        parsed.member?.status,
        parsed.action
    )
}

private suspend fun AppwriteAuthRepository.fetchCurrentUser(): UserDocument {
    val user = account.get()
    val userId = user.id
    Log.d("AppwriteDB", "getDocument dbId=69213bf90008f76dea4c colId=users")
    val doc = try {
        databases.getDocument(
            "69213bf90008f76dea4c",
            "users",
            userId
        )
    } catch (throwable: AppwriteException) {
        // The failure is logged with its code and type and then rethrown unchanged, so userState
        // is not updated on a failed read.
        Log.e(
            "AppwriteDB",
            "getDocument failed dbId=69213bf90008f76dea4c colId=users code=${throwable.code} type=${throwable.type} message=${throwable.message}"
        )
        throw throwable
    }
    val profile = doc.toUserDocument()
    // A null or blank account phone leaves the document's phone in place; a non-blank one replaces
    // it in the copy.
    val phone = user.phone.takeIf { !it.isNullOrBlank() }
    val withPhone = phone?.let { profile.copy(phone = it) } ?: profile
    // The state is set before returning, so observers and the caller get the same merged profile.
    userState.value = withPhone
    return withPhone
}

private suspend fun AppwriteDataRepository.toggleCommentLike(
    postId: String,
    commentId: String,
    viewerId: String
): ToggleCommentLikeResult {
    try {
        val payload = JSONObject().apply {
            put("comment_id", commentId)
            put("viewer_id", viewerId)
            // postId is a non-null String, so this only drops post_id when it is blank.
            if (!postId.isNullOrBlank()) {
                put("post_id", postId)
            }
        }

        val execution = functions.createExecution(
            "tm-comment-like-toggle",
            payload.toString()
        )

        // A missing or blank body becomes an empty object, whose code reads as -1, so the call
        // fails with the default message.
        val responseBody = execution.responseBody.orEmpty().ifBlank { null }
        val response = if (responseBody != null) JSONObject(responseBody) else JSONObject()
        val code = response.optInt("code", -1)
        val finalResponse = if (code == 0) {
            response
        } else {
            val message = response.optString("message").takeIf { it.isNotBlank() } ?: "tm-comment-like-toggle failed"
            // error throws IllegalStateException, which the AppwriteException catch below does not
            // log; a malformed body likewise escapes as a JSONException.
            error(message)
        }

        // A missing data object yields like_count 0, the requested comment id and is_liked false.
        val data = finalResponse.optJSONObject("data") ?: JSONObject()
        return ToggleCommentLikeResult(
            data.optLong("like_count", 0),
            data.optString("comment_id", commentId),
            data.optBoolean("is_liked", false)
        )
    } catch (e: AppwriteException) {
        Log.w(
            "CommentLikeRepository",
            "toggleCommentLike failed postId=$postId commentId=$commentId code=${e.code} type=${e.type} message=${e.message}",
            e
        )
        throw e
    }
}

private suspend fun AppwriteTrainingPlanRepository.updatePlanProgress(
    planId: String, completedDays: List<Int>,
    checkinDate: String?
): List<Int> {
    val data = buildMap<String, Any> {
        put("planId", planId)
        put("completedDays", completedDays)
        // checkinDate is sent only when it is non-null and non-blank.
        checkinDate?.takeIf { it.isNotBlank() }?.let { put("checkinDate", it) }
    }
    val execution = authGuard.executeFunctionWithData(
        "tm-training-plan-update",
        data
    )
    // A null body is decoded as an empty JSON object.
    val responseJson = execution.responseBody ?: "{}"
    val result = json.decodeFromString(UpdateResponse.serializer(), responseJson)
    if (result.code != 0) {
        throw Exception("Function error: ${result.message}")
    }
    // The server's list is preferred; when data or its completedDays is null, the list passed in
    // is returned.
    return result.data?.completedDays ?: completedDays
}

private suspend fun ChatRepository.deleteMessage(
    viewerId: String,
    messageId: String,
    scope: DeleteScope
): DeleteMessageResult {
    val payload = JSONObject().apply {
        put("viewer_id", viewerId)
        put("message_id", messageId)
        put("scope", scope.value)
    }
    val execution = appwriteAuthGuard.executeFunction(
        "tm-message-delete",
        payload.toString()
    )
    // Only a null body throws; the reply's code is not checked here but returned in the result,
    // defaulting to -1, so callers must inspect it.
    val resultJson = execution.responseBody ?: throw IllegalStateException("empty delete response")
    val json = JSONObject(resultJson)
    // optString returns an empty string for a missing key, so scope, message_id and chat_id are
    // null only when data itself is missing; updated is true only when data holds updated true.
    return DeleteMessageResult(
        json.optString("message").takeIf { it.isNotBlank() },
        json.optJSONObject("data")?.optString("scope"),
        json.optJSONObject("data")?.optString("message_id"),
        json.optJSONObject("data")?.optString("chat_id"),
        json.optInt("code", -1),
        json.optJSONObject("data")?.optBoolean("updated") == true
    )
}

private suspend fun AppwriteInviteRepository.sendInvite(
    targetType: String,
    targetId: String,
    channel: String
): InviteShareResponse {
    val payload = JSONObject().apply {
        put("target_type", targetType)
        put("target_id", targetId)
        put("channel", channel)
        // The source field is always the fixed value "android_app".
        put("source", "android_app")
    }.toString()
    val execution = functions.createExecution(
        "invite-create",
        payload,
        false,
        "/",
        ExecutionMethod.POST
    )
    val statusCode = execution.responseStatusCode
    val responseBody = execution.responseBody
    // Both checks must pass; for example, a completed execution that answers HTTP 404 still fails.
    if (execution.status != "completed" || statusCode !in 200..299) {
        val rawMessage = responseBody
        // The message is picked in order: the JSON message field, sanitized, with a default when
        // blank; if the body is not JSON, the sanitized raw body when non-blank; otherwise the
        // default text.
        val backendMessage = if (!rawMessage.isNullOrBlank()) {
            runCatching {
                val json = JSONObject(rawMessage)
                sanitizeMessage(json.optString("message").ifBlank { "邀请生成失败，请稍后重试" })
            }.getOrNull()
                ?: sanitizeMessage(rawMessage)
                    .takeIf { it.isNotBlank() }
                ?: "邀请生成失败，请稍后重试"
        } else {
            "邀请生成失败，请稍后重试"
        }
        throw Exception(backendMessage)
    }
    // A blank body is parsed as an empty object, whose missing code reads as -1 and throws below.
    val json = JSONObject(if (responseBody.isNullOrBlank()) "{}" else responseBody)
    val codeVal = json.optInt("code", -1)
    if (codeVal != 0) {
        val message = sanitizeMessage(json.optString("message", "邀请生成失败"))
        throw Exception(message)
    }
    val data = json.optJSONObject("data")
        ?: throw Exception("邀请生成失败：返回数据为空")
    // Missing fields become empty strings, except thumb_url, which turns null when blank.
    return InviteShareResponse(
        data.optString("invite_token"),
        data.optString("mini_program_path"),
        data.optString("fallback_url"),
        data.optString("title"),
        data.optString("description"),
        data.optString("thumb_url").takeIf { it.isNotBlank() }
    )
}
private suspend fun AppwriteInviteRepository.recordPostShare(
    postId: String,
    target: ShareTarget,
    sourcePlatform: String
): RecordPostShareResponse {
    val payload = JSONObject().apply {
        put("post_id", postId)
        // Because the when is an expression, it must cover every ShareTarget value, so a new value
        // needs a branch here.
        val channel = when (target) {
            ShareTarget.WECHAT_FRIEND -> "wechat_friend"
            ShareTarget.WECHAT_MOMENTS -> "wechat_moments"
            ShareTarget.COPY_LINK -> "copy_link"
            ShareTarget.SYSTEM_SHARE -> "system_share"
        }
        put("channel", channel)
        put("source_platform", sourcePlatform)
    }.toString()
    val execution = functions.createExecution(
        "tm-post-share-record",
        payload,
        false,
        "/",
        ExecutionMethod.POST
    )
    val statusCode = execution.responseStatusCode
    if (execution.status != "completed" || statusCode !in 200..299) {
        // The raw response body, which may be null, is put into the exception message.
        throw Exception("记录动态分享失败: ${execution.responseBody}")
    }
    val data = execution.responseBody
    val json = JSONObject(if (data.isNullOrBlank()) "{}" else data)
    val obj = json.optJSONObject("data")
        ?: throw Exception("记录动态分享失败: 返回数据为空")
    // post_id falls back to the argument and share_count to 0 when absent.
    return RecordPostShareResponse(
        obj.optString("post_id", postId),
        obj.optInt("share_count")
    )
}

// Reads the stored data and its version; on corruption the data is written again and that write's version is kept.
private suspend fun <T> o4.u_2<T>.readDataAndVersion(
    initData: Ref.ObjectRef<T>,
    version: Ref.IntRef
) {
    // If f() throws o4.b_2, initData keeps the value the caller put in and g is called with it; if
    // d().a() throws instead, g gets f's result.
    try {
        initData.element = f()
        version.element = d().a()
    } catch (e: o4.b_2) {
        version.element = g(initData.element, true)
    }
}

// Applies the transform to the current data in the given context and writes the result only if it changed.
private suspend fun <T> o4.u_2<T>.transformData(
    context: CoroutineContext,
    transform: suspend (T) -> T
): T {
    // The snapshot's b is what the transform receives, and c is what b's hash is checked against
    // afterwards.
    val current = o4.u_2.c(this, true)
    // Only the transform runs in the given context; the check and the write below run in the
    // caller's context.
    val newData = withContext(context) { transform(current.b) }
    // A null b hashes as 0; any mismatch with c is treated as in-place mutation and aborts before
    // anything is written.
    if ((current.b?.hashCode() ?: 0) != current.c) {
        throw IllegalStateException("Data in DataStore was mutated but DataStore is only compatible with Immutable types.")
    }
    // Comparison uses equals, so a result equal to the current data skips g, and newData is
    // returned in both cases.
    if (current.b != newData) {
        g(newData, true)
    }
    return newData
}
