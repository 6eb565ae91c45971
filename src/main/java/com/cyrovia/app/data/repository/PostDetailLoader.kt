/*
 * Fetches one post's detail through the tm-post-detail server function and maps it to a
 * FeedUiItem, returning any failure inside a Result. When a view is recorded, it attaches an
 * anonymous id kept in shared preferences and saves a random UUID there the first time.
 */
package com.cyrovia.app.data.repository

import android.content.Context
import app.ui.util.parsePostDetail
import com.cyrovia.app.data.model.FeedUiItem
import org.json.JSONObject
import java.util.UUID

class PostDetailLoader(
    private val recordView: Boolean,
    private val includeAnonId: Boolean,
    private val postId: String,
    private val repository: FeedRepository,
) {
    suspend fun load(): Result<FeedUiItem> = runCatching {
        // The anonymous tracking id is only read (or created) when a view is recorded
        val anonId: String? = if (recordView && includeAnonId) {
            // Any failure reading or saving the preference gives a null id rather than failing the
            // load.
            runCatching {
                val sharedPreferences = repository.context.getSharedPreferences("tm_track", Context.MODE_PRIVATE)
                sharedPreferences.getString("anon_id", null)
                    ?: UUID.randomUUID().toString().also { sharedPreferences.edit().putString("anon_id", it).apply() }
            }.getOrNull()
        } else {
            null
        }

        val functions = repository.functions
        val executionData: JSONObject = JSONObject().apply {
            put("post_id", postId)
            if (recordView) {
                put("record_view", true)
                val anonIdTrimmed = anonId?.let {
                    val trimmed = it.trim()
                    // An id not matching anonIdRegex is dropped, so the request still goes out
                    // with only post_id and record_view.
                    if (ActivitySessionEventUtils.anonIdRegex.matches(trimmed)) trimmed else null
                }
                if (anonIdTrimmed != null) {
                    put("anon_id", anonIdTrimmed)
                }
            }
        }

        val execution = functions.createExecution(
            functionId = "tm-post-detail",
            body = executionData.toString(),
            async = false
        )

        // Any status other than completed throws with the status and body, which runCatching turns
        // into a failed Result.
        if (execution.status != "completed") {
            throw Exception("Function failed: ${execution.status} - ${execution.responseBody}")
        }
        repository.mapToFeedUiItems(listOf(parsePostDetail(execution.responseBody))).first()
    }
}
