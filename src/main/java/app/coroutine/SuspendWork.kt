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
        Log.e(
            "AppwriteDB",
            "getDocument failed dbId=69213bf90008f76dea4c colId=users code=${throwable.code} type=${throwable.type} message=${throwable.message}"
        )
        throw throwable
    }
    val profile = doc.toUserDocument()
    // A blank account phone is ignored, which keeps the phone stored on the profile.
    val phone = user.phone.takeIf { !it.isNullOrBlank() }
    val withPhone = phone?.let { profile.copy(phone = it) } ?: profile
    // The cached state changes only after a successful read, because a failed getDocument rethrows
    // above.
    userState.value = withPhone
    return withPhone
}

private suspend fun AppwriteTrainingPlanRepository.updatePlanProgress(
    planId: String, completedDays: List<Int>,
    checkinDate: String?
): List<Int> {
    val data = buildMap<String, Any> {
        put("planId", planId)
        put("completedDays", completedDays)
        // A null or blank checkinDate is left out of the request.
        checkinDate?.takeIf { it.isNotBlank() }?.let { put("checkinDate", it) }
    }
    val execution = authGuard.executeFunctionWithData(
        "tm-training-plan-update",
        data
    )
    val responseJson = execution.responseBody ?: "{}"
    val result = json.decodeFromString(UpdateResponse.serializer(), responseJson)
    if (result.code != 0) {
        throw Exception("Function error: ${result.message}")
    }
    // If the response has no data or no completedDays, the list that was sent is returned.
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
    // Only a null body throws. A non-zero code is returned inside the result, so callers must
    // check it, and "updated" is false when data is missing.
    val resultJson = execution.responseBody ?: throw IllegalStateException("empty delete response")
    val json = JSONObject(resultJson)
    return DeleteMessageResult(
        json.optString("message").takeIf { it.isNotBlank() },
        json.optJSONObject("data")?.optString("scope"),
        json.optJSONObject("data")?.optString("message_id"),
        json.optJSONObject("data")?.optString("chat_id"),
        json.optInt("code", -1),
        json.optJSONObject("data")?.optBoolean("updated") == true
    )
}

// Reads the stored data and its version; on corruption the data is written again and that write's version is kept.
private suspend fun <T> o4.u_2<T>.readDataAndVersion(
    initData: Ref.ObjectRef<T>,
    version: Ref.IntRef
) {
    try {
        initData.element = f()
        version.element = d().a()
    } catch (e: o4.b_2) {
        // If f() threw, initData.element is unchanged, so g receives whatever the caller had put
        // there.
        version.element = g(initData.element, true)
    }
}

// Applies the transform to the current data in the given context and writes the result only if it changed.
private suspend fun <T> o4.u_2<T>.transformData(
    context: CoroutineContext,
    transform: suspend (T) -> T
): T {
    val current = o4.u_2.c(this, true)
    // Only the transform runs in the given context; the read and the write stay in the caller's
    // context.
    val newData = withContext(context) { transform(current.b) }
    // The data's hash is compared with c after the transform ran, null counting as 0; a mismatch
    // throws, since only immutable types are supported and an in-place change would defeat the
    // equality check below.
    if ((current.b?.hashCode() ?: 0) != current.c) {
        throw IllegalStateException("Data in DataStore was mutated but DataStore is only compatible with Immutable types.")
    }
    // An equal result skips the write, so a transform that returns the same value writes nothing.
    if (current.b != newData) {
        g(newData, true)
    }
    return newData
}
