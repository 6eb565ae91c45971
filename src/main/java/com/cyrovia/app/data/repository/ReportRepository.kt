/*
 * Files user reports and reads the user's own reports through remote functions, and can upload one
 * evidence file to storage before a report is sent. submitReportWithEvidence reads the URI into
 * bytes, uploads them under a unique id, normalizes the target fields and posts the JSON payload.
 * ResponseParser decodes every response, and an unsuccessful one is thrown as ApiException. The
 * public methods wrap this work in runCatching on the IO dispatcher, so callers get a failed
 * Result instead of an exception.
 */
package com.cyrovia.app.data.repository

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import api.response.ApiException
import api.response.ApiResult
import api.response.ResponseParser
import com.cyrovia.app.BuildConfig
import io.appwrite.ID
import io.appwrite.enums.ExecutionMethod
import io.appwrite.models.InputFile
import io.appwrite.services.Functions
import io.appwrite.services.Storage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class ReportRepository(
    private val context: Context,
    internal val storage: Storage,
    private val functions: Functions,
) {
    /**
     * Only the decoded success flag is checked, not the HTTP status, and a failure is thrown, so
     * callers must catch it.
     */
    internal suspend fun submitReport(requestBody: String): ApiResult {
        val json = functions.createExecution(
            functionId = "tm-report-create",
            body = requestBody,
            async = false,
            method = ExecutionMethod.POST,
        )
        val decoded = ResponseParser.parseResponse(json.responseBody)
        if (!decoded.success) throw ApiException(decoded)
        return decoded
    }

    /**
     * Sends paging as the body, for example {"limit":20,"offset":40}, and returns the decoded
     * result.
     */
    suspend fun fetchMyReports(limit: Int, offset: Int): Result<ApiResult> = withContext(Dispatchers.IO) {
        runCatching {
            val execution = functions.createExecution(
                functionId = "tm-report-list",
                body = JSONObject().apply {
                    put("limit", limit)
                    put("offset", offset)
                }.toString(),
                async = false,
            )
            val decoded = ResponseParser.parseResponse(execution.responseBody)
            if (!decoded.success) throw ApiException(decoded)
            decoded
        }
    }

    /** One page of the user's own reports, from [offset]. */
    suspend fun getMyReports(offset: Int): Result<MyReportsPage> =
        fetchMyReports(MY_REPORTS_PAGE_SIZE, offset).map { ReportPageParser.parseReportPage(offset, it.data) }

    /**
     * Forwards every argument by position, so the parameter named context here becomes sourcePage
     * and hides the class's Android context.
     */
    suspend fun submitReport(
        targetType: String, targetId: String, targetUserId: String?, reason: String, description: String, imageUri: Uri?, context: String?,
    ): Result<ApiResult> = submitReportWithEvidence(targetType, targetId, targetUserId, reason, description, imageUri, context)

    suspend fun submitReportWithEvidence(
        targetType: String,
        targetId: String?,
        reportedUserId: String?,
        reason: String,
        description: String?,
        evidenceUri: Uri?,
        sourcePage: String?,
    ): Result<ApiResult> = withContext(Dispatchers.IO) {
        runCatching {
            // The upload finishes before the payload is built, so the payload can carry the
            // storage file id.
            val uploadedEvidenceFileId = evidenceUri?.let { uri ->
                val input = readEvidenceFile(uri)
                storage.createFile(
                    bucketId = BuildConfig.APPWRITE_BUCKET_REPORT_EVIDENCE,
                    fileId = ID.unique(),
                    file = input,
                ).id
            }
            // For example, " Post " becomes "post" before any comparison.
            val type = targetType.trim().lowercase()
            val targetRef = targetId?.trim()?.takeIf { it.isNotBlank() }
            val authorRef = reportedUserId?.trim()?.takeIf { it.isNotBlank() }
            // A user report always sends an empty targetId. Otherwise the trimmed target id is
            // sent, or an empty one when it is missing or blank. For example, ("post", null, "u9")
            // sends targetId "" and reportedUserId "u9".
            val normalizedTargetId = when {
                type == "user" -> ""
                type == "post" && targetRef.isNullOrBlank() && !authorRef.isNullOrBlank() -> ""
                else -> targetRef.orEmpty()
            }
            val payload = JSONObject().apply {
                put("targetType", type)
                put("targetId", normalizedTargetId)
                put("reportedUserId", authorRef.orEmpty())
                put("reportReason", reason)
                put("description", description.orEmpty())
                // With no evidence, the key is left out entirely instead of being sent as an empty
                // array.
                if (uploadedEvidenceFileId != null) {
                    put("evidenceFileIds", JSONArray().put(uploadedEvidenceFileId))
                }
                put("sourcePage", sourcePage.orEmpty())
            }

            // Any ApiException thrown here becomes the failed Result returned by runCatching.
            submitReport(payload.toString())
        }
    }

    private companion object {
        /**
         * getMyReports always asks for this many reports per page.
         */
        const val MY_REPORTS_PAGE_SIZE = 20
    }

    /**
     * Reads the whole file into memory and fails with an error when the stream cannot be opened.
     * The display name comes from the query's first row, and a missing or blank one falls back to
     * a millisecond-timestamped name. An unknown MIME type becomes application/octet-stream.
     */
    internal fun readEvidenceFile(uri: Uri): InputFile {
        val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
            ?: error("\u65e0\u6cd5\u8bfb\u53d6\u4e3e\u62a5\u8bc1\u636e\u6587\u4ef6")
        val rawName = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)) else null
            }
        val filename = rawName
            ?.takeUnless { it.isBlank() }
            ?: "report-evidence-${System.currentTimeMillis()}"
        return InputFile.fromBytes(
            bytes = bytes,
            filename = filename,
            mimeType = context.contentResolver.getType(uri) ?: "application/octet-stream",
        )
    }
}
