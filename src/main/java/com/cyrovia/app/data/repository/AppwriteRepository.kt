/*
 * Wraps the sign-in, real-name and coach-certification calls, running each inside the auth guard's
 * runInContext on the IO dispatcher. Most calls build a JSON body, send it through the guard's
 * executeFunction and decode the reply with callData, which throws on any non-zero code. Phone
 * login works differently: it checks a success flag and then opens an account session with the
 * returned userId and secret. submitMyRealName chains two calls, the submit and then a fresh
 * status read.
 */
package com.cyrovia.app.data.repository

import app.auth.AppwriteFunctionCaller
import app.util.runInContext
import com.cyrovia.app.data.appwrite.AppwriteConfig
import com.cyrovia.app.feature.coach.CoachVerificationSubmitRequest
import identity.IdentityVerificationStatus
import io.appwrite.services.Account
import io.appwrite.services.Functions
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

/** Where a coach certificate photo goes: [uploadUrl] takes the PUT, [previewUrl] is what is submitted. */
data class CoachCertUploadTarget(val uploadUrl: String, val previewUrl: String)

/** The outcome of a coach certification submission. */
data class CoachVerificationSubmitResult(val status: String, val message: String?)

/**
 * Account objects are built on each call from functions.client, so sessions and function
 * executions go through the same client.
 */
class AppwriteRepository(
    internal val functions: Functions,
    private val appwriteAuthGuard: AppwriteFunctionCaller
) {

    /**
     * runCatching turns any exception from account.get() into a failed Result.
     */
    suspend fun getCurrentUser() = appwriteAuthGuard.runInContext(Dispatchers.IO) {
        runCatching {
            val account = Account(functions.client)
            account.get()
        }
    }

    /**
     * runCatching also catches the error() calls inside loginWithPhoneFlow, so a rejected code
     * comes back as a failure and is not thrown.
     */
    suspend fun loginWithPhone(phoneNumber: String, code: String) = appwriteAuthGuard.runInContext(Dispatchers.IO) {
        runCatching {
            loginWithPhoneFlow(phoneNumber, code)
        }
    }

    /** Checks the SMS code through verifyCode and opens a session with the token it returns. */
    private suspend fun loginWithPhoneFlow(phoneNumber: String, code: String): io.appwrite.models.Session {
        val body = JSONObject().put("phone", phoneNumber).put("code", code).toString()
        // A blank reply becomes "{}", so success reads as false and the fixed fallback message is
        // raised.
        val root = JSONObject(appwriteAuthGuard.executeFunction(AppwriteConfig.FUNCTION_ID_VERIFY_CODE, body).ifBlank { "{}" })
        if (!root.optBoolean("success", false)) error(root.optString("error").ifBlank { "登录失败" })
        // userId and secret are read from "data" when it is present and from the top level
        // otherwise; getString throws if either is missing.
        val data = root.optJSONObject("data") ?: root
        return Account(functions.client).createSession(data.getString("userId"), data.getString("secret"))
    }

    /** Runs [functionId] with [body] and returns the reply's "data"; a non-zero code throws its message. */
    private suspend fun callData(functionId: String, body: JSONObject, fallback: String): JSONObject {
        // A missing code defaults to -1 and fails. For example, a blank reply becomes "{}", gets
        // code -1 and raises the fallback message. A reply of {"code":0} with no data yields an
        // empty object, so the callers' opt reads fall back to their defaults.
        val root = JSONObject(appwriteAuthGuard.executeFunction(functionId, body.toString()).ifBlank { "{}" })
        if (root.optInt("code", -1) != 0) error(root.optString("message").ifBlank { fallback })
        return root.optJSONObject("data") ?: JSONObject()
    }

    /** The signed-in user's real-name verification, from identity-verify-status. */
    suspend fun getMyRealName(): Result<IdentityVerificationStatus> = appwriteAuthGuard.runInContext(Dispatchers.IO) {
        // The body is empty. Missing fields give verified false, status "none" and limits of 0,
        // and blank text fields become null.
        val data = callData(AppwriteConfig.FUNCTION_ID_IDENTITY_VERIFY_STATUS, JSONObject(), "获取实名状态失败")
        IdentityVerificationStatus(
            verified = data.optBoolean("verified", false),
            status = data.optString("status", "none"),
            maskedName = data.optString("maskedName").takeIf { it.isNotBlank() },
            maskedIdCard = data.optString("maskedIdCard").takeIf { it.isNotBlank() },
            message = data.optString("message").takeIf { it.isNotBlank() },
            weeklyCreateLimit = data.optInt("weeklyCreateLimit", 0),
            weeklyJoinLimit = data.optInt("weeklyJoinLimit", 0),
            weeklyCreateUsed = data.optInt("weeklyCreateUsed", 0),
            weeklyJoinUsed = data.optInt("weeklyJoinUsed", 0),
        )
    }

    /** Submits name and ID number to identity-verify-submit, then reads the resulting status. */
    suspend fun submitMyRealName(realName: String, idCard: String): Result<IdentityVerificationStatus> {
        val submitted = appwriteAuthGuard.runInContext(Dispatchers.IO) {
            callData(
                AppwriteConfig.FUNCTION_ID_IDENTITY_VERIFY_SUBMIT,
                JSONObject().put("realName", realName).put("idCard", idCard),
                "提交认证失败",
            )
        }
        // The status is re-read only after a successful submit, and the submit's own data is
        // dropped. A failed submit is passed through unchanged.
        return submitted.fold(onSuccess = { getMyRealName() }, onFailure = { Result.failure(it) })
    }

    /** An upload slot for a coach certificate photo named [fileName], from coach-verify-submit. */
    suspend fun getCoachVerificationUploadUrl(fileName: String, contentType: String): Result<CoachCertUploadTarget> =
        appwriteAuthGuard.runInContext(Dispatchers.IO) {
            // The "upload_url" action selects the upload-slot path of the same function that
            // submitCoachVerification calls with "submit".
            val body = JSONObject().put("action", "upload_url").put("fileName", fileName).put("contentType", contentType)
            val data = callData(AppwriteConfig.FUNCTION_ID_COACH_VERIFY_SUBMIT, body, "获取上传地址失败")
            // getString throws when either URL is absent, so the call then fails rather than
            // returning an empty target.
            CoachCertUploadTarget(data.getString("uploadUrl"), data.getString("previewUrl"))
        }

    suspend fun submitCoachVerification(request: CoachVerificationSubmitRequest): Result<CoachVerificationSubmitResult> =
        appwriteAuthGuard.runInContext(Dispatchers.IO) {
            val body = JSONObject()
                .put("action", "submit")
                .put("cert_image_url", request.certImageUrl)
                .put("cert_type", request.certType)
                .put("cert_level", request.certLevel ?: JSONObject.NULL)
                .put("star_teach_year", request.starTeachYear)
            val data = callData(AppwriteConfig.FUNCTION_ID_COACH_VERIFY_SUBMIT, body, "提交失败")
            // The status defaults to "pending" when the reply omits it.
            CoachVerificationSubmitResult(data.optString("status", "pending"), data.optString("message").takeIf { it.isNotBlank() })
        }
}
