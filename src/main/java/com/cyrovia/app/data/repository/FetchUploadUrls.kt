/*
 * Requests upload URLs from a server-side function for a batch of file requests. Every video
 * request without a non-blank mediaId gets one shared id, and other requests without a mediaId get
 * their own id. The normalized requests are serialized with the caller's user id into a JSON
 * payload and run through the repository's functions client. The response items are parsed into
 * UploadUrlItem values, and any exception, including a nonzero response code, comes back as a
 * failed Result.
 */
package com.cyrovia.app.data.repository

import com.cyrovia.app.data.model.UploadFileRequest
import com.cyrovia.app.data.model.UploadUrlItem
import io.appwrite.ID
import org.json.JSONArray
import org.json.JSONObject

internal class FetchUploadUrls(
    private val repository: FeedRepository,
    private val requests: List<UploadFileRequest>
) {
    suspend fun fetch(): Result<List<UploadUrlItem>> {
        return kotlin.runCatching {
            val userId = repository.fetchUserIdentity()
            // Null when no request has type "video"; otherwise the first non-blank video mediaId,
            // or else a fresh unique id. For example, videos with mediaIds null and "m1" both end
            // up with "m1".
            val sharedMediaId = requests
                .takeIf { list -> list.any { it.type == "video" } }
                ?.let { list ->
                    list.firstOrNull { it.type == "video" && !it.mediaId.isNullOrBlank() }?.mediaId
                        ?: ID.unique()
                }
            val normalizedRequests = requests.map { request ->
                val resolvedMediaId = if (request.type == "video") {
                    // A null or blank mediaId is replaced. A non-blank id, even one that differs
                    // from the shared id, is kept as given.
                    request.mediaId?.takeIf { it.isNotBlank() } ?: sharedMediaId ?: ID.unique()
                } else {
                    // For non-video requests only a null mediaId is replaced; a blank string is
                    // kept as given.
                    request.mediaId ?: ID.unique()
                }
                request.copy(mediaId = resolvedMediaId)
            }
            val filesArray = JSONArray()
            normalizedRequests.forEach { request ->
                val obj = JSONObject()
                obj.put("type", request.type)
                obj.put("ext", request.ext)
                // Null fields are left out of the object; after normalization mediaId is never
                // null, so it is always sent.
                request.variant?.let { obj.put("variant", it) }
                request.mediaId?.let { obj.put("mediaId", it) }
                filesArray.put(obj)
            }
            val payload = JSONObject().apply {
                put("action", "getUploadUrls")
                put("userId", userId)
                put("files", filesArray)
            }

            val execution = repository.functions.createExecution(
                functionId = "692407ca000b43522d0f",
                body = payload.toString()
            )

            val root = JSONObject(execution.responseBody)
            // optInt returns 0 when "code" is absent, so a response without a code counts as
            // success.
            if (root.optInt("code") != 0) {
                throw IllegalStateException("tm-upload failed: " + root.optString("message"))
            }

            // A missing "data" or "items" makes getJSONObject or getJSONArray throw, and
            // runCatching turns that into a failed Result.
            val items = root.getJSONObject("data").getJSONArray("items")
            val parsed = mutableListOf<UploadUrlItem>()
            for (i in 0 until items.length()) {
                val item = items.getJSONObject(i)
                // Items keep the response order; a blank or absent variant becomes null, and
                // header values are read as strings.
                parsed.add(
                    UploadUrlItem(
                        mediaId = item.getString("mediaId"),
                        type = item.getString("type"),
                        key = item.getString("key"),
                        uploadUrl = item.getString("uploadUrl"),
                        publicUrl = item.getString("publicUrl"),
                        variant = item.optString("variant").ifBlank { null },
                        uploadHeaders = item.optJSONObject("uploadHeaders")?.let { headers ->
                            headers.keys().asSequence().associateWith { key -> headers.optString(key) }
                        }
                    )
                )
            }
            parsed
        }
    }
}
