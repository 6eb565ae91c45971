package com.cyrovia.app.data.repository

import android.content.Context
import io.appwrite.services.Functions
import org.json.JSONArray
import org.json.JSONObject

class FeedbackImageUploadRepository(
    private val context: Context,
    private val functions: Functions
) {
    private val json by lazy { HttpClientProvider.json }

    suspend fun requestUploadUrl(ext: String, mimeType: String): UploadTarget {
        val payload = JSONObject().apply {
            // Exactly one file is requested, and only the first returned item is used.
            put("files", JSONArray().put(JSONObject().apply {
                put("ext", ext)
                put("mime", mimeType)
            }))
        }.toString()
        val execution = functions.createExecution(
            functionId = "feedback-image-upload",
            body = payload,
            async = false
        )
        // Unlike other function calls, a blank body throws here instead of parsing as {}.
        val root = JSONObject(execution.responseBody?.takeIf { it.isNotBlank() } ?: error("Empty feedback upload response"))
        // Any code but 0 fails, including a missing code.
        if (root.optInt("code", -1) != 0) {
            error(root.optString("message", "Feedback upload preparation failed"))
        }
        val items = root.optJSONObject("data")
            ?.optJSONArray("items")
            ?: error("Feedback upload returned no items")
        if (items.length() == 0) {
            error("Feedback upload returned no items")
        }
        // getString throws if key, uploadUrl or publicUrl is missing. Missing uploadHeaders become
        // an empty map.
        val item = items.getJSONObject(0)
        return UploadTarget(
            key = item.getString("key"),
            uploadUrl = item.getString("uploadUrl"),
            publicUrl = item.getString("publicUrl"),
            uploadHeaders = item.optJSONObject("uploadHeaders")?.let { headers ->
                buildMap {
                    headers.keys().forEach { name ->
                        put(name, headers.optString(name))
                    }
                }
            }.orEmpty()
        )
    }
}
