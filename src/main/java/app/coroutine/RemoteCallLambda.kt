/*
 * Runs one of seven suspend remote operations, chosen by kind 0 to 6, and casts owner, first and
 * second to whatever that branch expects, so a mismatched argument fails with ClassCastException
 * only when invoke runs. Several branches build a JSON body, run a named Appwrite function
 * synchronously through the owner's functions client, check the execution status and a code field
 * in the reply, and turn the data into a result. Failures surface as thrown exceptions. Kinds 5
 * and 6 instead delegate to repository work reached through a view model.
 */
package app.coroutine

import android.util.Log
import com.google.gson.Gson
import com.cyrovia.app.data.remote.model.MatchCancelRequest
import com.cyrovia.app.data.remote.model.MatchCancelResponse
import com.cyrovia.app.data.repository.AppwriteRepository
import com.cyrovia.app.data.repository.CircleMemberCoroutine
import com.cyrovia.app.data.repository.ContentViolationException
import com.cyrovia.app.data.repository.FunctionsClient
import com.cyrovia.app.data.repository.CyroViaRemoteRepository
import com.cyrovia.app.data.repository.UserProfileRepository
import com.cyrovia.app.feature.circles.CircleSettingsViewModel
import com.cyrovia.app.feature.coach.CoachStudentDetailViewModel
import com.cyrovia.app.model.MatchCancelResult
import kotlinx.coroutines.Dispatchers
import identity.IdentityVerificationSubmitResult
import io.appwrite.enums.ExecutionMethod
import io.appwrite.exceptions.AppwriteException
import kotlinx.coroutines.withContext
import org.json.JSONObject
import app.auth.AppwriteFunctionCaller

/**
 * Suspend body shared by several remote calls; [kind] selects which one runs.
 */
class RemoteCallLambda(
    private val owner: Any?,
    private val first: Any?,
    private val second: Any?,
    private val kind: Int,
) : suspend () -> Any? {

    /**
     * Takes the two strings before the owner and reorders them into the primary constructor, so
     * first and second mean the same thing for every kind.
     */
    constructor(first: String, second: String, owner: Any?, kind: Int) : this(owner, first, second, kind)

    override suspend fun invoke(): Any? {
        when (kind) {
            0 -> {
                // Cancels a match: the viewer id comes from the signed-in account, second is the
                // reason, and Gson serializes the request.
                val matchId = first as String
                val dataSource = owner as MatchRemoteDataSource
                val user = dataSource.account.get()
                val request = MatchCancelRequest(
                    viewerId = user.id,
                    matchId = matchId,
                    reason = second as String,
                )
                val body = Gson().toJson(request)
                Log.d("MatchRemoteDataSource", "cancelMatch: $body")

                // async = false waits for the function to finish, so status and responseBody below
                // describe the completed run.
                val execution = dataSource.functions
                    .createExecution(
                        functionId = "match-cancel-v2",
                        body = body,
                        async = false,
                    )
                // Any status other than completed becomes an AppwriteException with code 500,
                // before the body is parsed.
                if (execution.status != "completed") {
                    throw AppwriteException(
                        message = "Function execution failed: ${execution.status}",
                        code = 500,
                        type = "execution_failed",
                    )
                }

                val responseBody = execution.responseBody
                Log.d("MatchRemoteDataSource", "cancelMatch response: $responseBody")
                val payload = Gson().fromJson(responseBody, MatchCancelResponse::class.java)
                // A zero code without a match object still fails; the exception carries the
                // function's own code and its message, or a fixed fallback.
                if (payload.code != 0 || payload.match == null) {
                    throw AppwriteException(
                        message = payload.message ?: "解散球局失败",
                        code = payload.code,
                        type = "function_error",
                    )
                }

                // If the reply omits the match id, the requested id is returned instead.
                return MatchCancelResult(
                    matchId = payload.match.matchId ?: matchId,
                    status = payload.match.status,
                )
            }

            1 -> {
                // Uploads an avatar, with first as the file content string and second as its
                // content type; only the reply body is checked, not the execution status.
                val remote = owner as FunctionsClient
                val payload = JSONObject()
                    .put("action", "uploadAvatar")
                    .put("fileContent", first as String)
                    .put("contentType", second as String)
                    .toString()
                val execution = remote.functions.createExecution(
                    functionId = "tm-avatar",
                    body = payload,
                    async = false,
                )
                val responseBody = execution.responseBody.orEmpty()
                // A null or blank body fails with IllegalStateException instead of a JSON parse
                // error.
                if (responseBody.isBlank()) {
                    error("empty avatar function response")
                }

                val response = JSONObject(responseBody)
                // A missing code reads as -1 and fails like any non-zero code; on success, a
                // missing data object or fileUrl throws JSONException.
                if (response.optInt("code", -1) != 0) {
                    error(response.optString("message", "uploadAvatar failed"))
                }
                return response.getJSONObject("data").getString("fileUrl")
            }

            2 -> {
                // Submits identity verification with first as the real name and second as the id
                // card number.
                val createRes = owner as AppwriteRepository
                val payload = JSONObject()
                    .put("realName", first as String)
                    .put("idCard", second as String)
                    .toString()

                val execution = createRes.functions
                    .createExecution(
                        functionId = "identity-verify-submit",
                        body = payload,
                        async = false,
                    )
                if (execution.status != "completed") {
                    error("Function execution failed: ${execution.status}")
                }
                // A null body becomes {}, whose code reads as -1, so it ends in the error below
                // with its fallback message.
                val body = execution.responseBody ?: "{}"
                val root = JSONObject(body)
                if (root.optInt("code", -1) != 0) {
                    error(root.optString("message", "提交认证失败"))
                }

                // Absent fields take defaults: no verified flag gives false and no status gives
                // failed; an absent mask reads as an empty string, which takeIf turns into null.
                val data = root.optJSONObject("data") ?: JSONObject()
                return IdentityVerificationSubmitResult(
                    verified = data.optBoolean("verified", false),
                    status = data.optString("status", "failed"),
                    message = data.optString("message", "提交完成"),
                    maskedName = data.optString("maskedName").takeIf { it.isNotBlank() },
                    maskedIdCard = data.optString("maskedIdCard").takeIf { it.isNotBlank() },
                )
            }

            3 -> {
                val payloadJson = JSONObject()
                // Only non-null values are added, so a null nickname or bio leaves that key out of
                // the request.
                val nickname = first as String?
                val bio = second as String?
                if (nickname != null) payloadJson.put("nickname", nickname)
                if (bio != null) payloadJson.put("bio", bio)
                val payload = payloadJson.toString()

                val execution = (owner as UserProfileRepository)
                    .functions
                    .createExecution(
                        functionId = "tm-profile-update",
                        body = payload,
                        async = false,
                    )
                if (execution.status != "completed") {
                    error("Profile update failed: ${execution.status}")
                }
                val responseBody = execution.responseBody
                // A blank body is parsed as {}, which has no code and then fails as -1 below.
                val body = if (responseBody.isBlank()) "{}" else responseBody
                val root = JSONObject(body)
                val code = root.optInt("code", -1)
                // Code 4001 is thrown as ContentViolationException, a different type from the
                // IllegalStateException that error throws for other non-zero codes.
                if (code == 4001) {
                    // Rejected by content moderation.
                    val message = root.optString("message", "你的内容涉嫌违规，请检查后再发布")
                        .ifBlank { "你的内容涉嫌违规，请检查后再发布" }
                    throw ContentViolationException(message)
                }
                if (code != 0) {
                    error(root.optString("message").ifBlank { "更新资料失败" })
                }
                // On success the data object is returned as is, or an empty object when it is
                // absent.
                return root.optJSONObject("data") ?: JSONObject()
            }

            4 -> {
                // Generic call: first is the function id and second the body, sent as a POST to /
                // with a JSON content type; the raw execution is returned without any status
                // check.
                val functionCaller = owner as AppwriteFunctionCaller
                val body = second as String
                return functionCaller
                    .functions
                    .createExecution(
                        functionId = first as String,
                        body = if (body.isBlank()) "{}" else body,
                        async = false,
                        xpath = "/",
                        method = ExecutionMethod.POST,
                        headers = mapOf("Content-Type" to "application/json"),
                    )
            }

            5 -> {
                val viewModel = owner as CircleSettingsViewModel
                val repository = viewModel.repository
                // Runs the member role update on the IO dispatcher, passing first and second in
                // that order, and the branch returns Unit once it finishes.
                withContext(Dispatchers.IO) {
                    CircleMemberCoroutine(repository, viewModel.circleId).updateMemberRole(first as String, second as String)
                }
                return Unit
            }

            6 -> {
                val studentId = first as String
                val createRes = owner as CoachStudentDetailViewModel
                val cloudCallback = second as (String) -> Unit
                // Merges the records of the view model's current student into the student whose id
                // is given as first.
                val outcome = (createRes.repository as CyroViaRemoteRepository)
                    .mergeRecords(fromSid = createRes.studentId, toSid = studentId)
                // The callback receives the merged student's id, or the target id when the merge
                // result has no student; the mapped value is the callback's Unit.
                return outcome.map { merged ->
                    val student = merged.student
                    cloudCallback(if (student != null) student.studentId else studentId)
                }
            }

            // The other kind was Compose foundation's anchored-drag settle over its private state, left to the library.
            else -> {
                // Kinds outside 0 to 6 do no work and return Unit.
                return Unit
            }
        }
    }
}
