package com.cyrovia.app.data.repository

import android.net.Uri
import io.appwrite.ID
import kotlinx.coroutines.CancellationException
import org.json.JSONArray
import org.json.JSONObject

/**
 * End-to-end submit flow. Uploads evidence to Appwrite Storage if [fileUri] is
 * non-null, then submits the report with the uploaded file's view URL.
 *
 * Surfaces the server-generated report id + duplicate flag from the response body when available.
 */
class ReportSubmitCoroutine(
    private val repository: ReportRepository,
    private val fileUri: Uri?,
    private val targetType: String,
    private val targetId: String,
    private val reportedUserId: String?,
    private val reason: String,
    private val description: String,
    private val sourcePage: String?,
) {
    suspend fun submit(): Result<ReportSubmitResult> = try {
        val evidenceUrls = buildList {
            // Evidence is uploaded before the report. A failed upload ends in Result.failure, and
            // then no report is submitted.
            if (fileUri != null) {
                val evidenceFile = repository.readEvidenceFile(fileUri)
                val uploaded = repository.storage.createFile(
                    bucketId = "report",
                    fileId = ID.unique(),
                    file = evidenceFile,
                )
                // At most one URL is added, built from the uploaded file's id.
                add("https://api.app-backend.example/v1/storage/buckets/report/files/${uploaded.id}/view?project=YOUR_APPWRITE_PROJECT_ID")
            }
        }

        // evidence_media_ids is always sent as an empty array.
        val evidenceMediaIds = mutableListOf<String>()
        val payload = JSONObject().apply {
            put("target_type", targetType)
            put("target_id", targetId)
            // Blank optional fields are left out instead of being sent as empty strings.
            reportedUserId?.takeIf { it.isNotBlank() }?.let { put("reported_user_id", it) }
            put("reason", reason)
            description.takeIf { it.isNotBlank() }?.let { put("description", it) }
            put("evidence_media_ids", JSONArray(evidenceMediaIds))
            // The evidence_urls key is only present when a file was uploaded.
            if (evidenceUrls.isNotEmpty()) put("evidence_urls", JSONArray(evidenceUrls))
            put("client_context", JSONObject().apply {
                sourcePage?.takeIf { it.isNotBlank() }?.let { put("source_page", it) }
                put("app_version", "2.1.2")
            })
        }

        val response = repository.submitReport(payload.toString())

        // Report ID and duplicate flag are read from the response body if present.
        val responseBody = response.body
        // A missing body or a blank report_id gives a null id, and duplicate defaults to false.
        val reportId = responseBody?.optString("report_id")?.takeIf { it.isNotBlank() }
        val duplicate = responseBody?.optBoolean("duplicate", false) ?: false

        Result.success(ReportSubmitResult(reportId = reportId, duplicate = duplicate))
    } catch (e: CancellationException) {
        // Cancellation is rethrown so it is not wrapped as Result.failure. Every other exception
        // becomes a failure result.
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }
}
