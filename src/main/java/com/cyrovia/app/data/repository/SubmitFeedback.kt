/*
 * Submits user feedback as a new document in a database collection. It first uploads at most three
 * of the given image URIs in order, then writes a record with the trimmed text, device and app
 * details, and the uploaded URLs as a JSON array string. Read permission for the current user is
 * attached only when a user id exists. A failure in an upload or in document creation ends up in
 * the returned Result, while a failed app version lookup just stores an empty version.
 */
package com.cyrovia.app.data.repository

import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import io.appwrite.ID
import org.json.JSONArray

internal class SubmitFeedback(
    private val uris: List<Uri>,
    private val feedbackRepository: FeedbackRepository,
    private val feedbackType: String,
    private val content: String,
    private val contactInfo: String,
    private val sourcePage: String
) {
    suspend fun submit(): Result<Unit> {
        return kotlin.runCatching {
            // Uploads run one after another, and URIs beyond the first three are ignored; if any
            // upload throws, no feedback document is created.
            val uploadedUrls = uris.take(3)
                .map { uri -> feedbackRepository.uploadImage(uri) }

            // A missing user id is stored as an empty string in user_id.
            val userId = feedbackRepository.sessionManager.getUserId().orEmpty()
            val permissions = userId
                .takeIf { it.isNotBlank() }
                ?.let { listOf("read(\"user:$it\")") }

            // 创建反馈记录
            feedbackRepository.databases.createDocument(
                databaseId = "69213bf90008f76dea4c",
                collectionId = "user_feedbacks",
                documentId = ID.unique(),
                data = mapOf(
                    "user_id" to userId,
                    "feedback_type" to feedbackType,
                    "content" to content.trim(),
                    "contact_info" to contactInfo.trim(),
                    "status" to "pending",
                    "source_platform" to "android",
                    "source_page" to sourcePage,
                    "app_version" to run {
                        // Any exception during the version lookup yields an empty version instead
                        // of failing the whole submission.
                        try {
                            val ctx = feedbackRepository.context
                            // From API 33 the PackageInfoFlags overload is used; older versions
                            // fall back to the deprecated int-flags call.
                            val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                ctx.packageManager.getPackageInfo(
                                    ctx.packageName,
                                    PackageManager.PackageInfoFlags.of(0)
                                )
                            } else {
                                @Suppress("DEPRECATION")
                                ctx.packageManager.getPackageInfo(ctx.packageName, 0)
                            }
                            packageInfo.versionName.orEmpty()
                        } catch (e: Exception) {
                            ""
                        }
                    },
                    "device_model" to "${Build.MANUFACTURER} ${Build.MODEL}"
                        .trim(),
                    "os_version" to "Android ${Build.VERSION.RELEASE}",
                    "screenshot_urls_json" to JSONArray(uploadedUrls).toString()
                ),
                permissions = permissions
            )
        }
    }
}
