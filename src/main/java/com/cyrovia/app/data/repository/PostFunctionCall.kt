/*
 * Runs one post call chosen by kind: 0 deletes the post whose id is input, and any other value
 * runs a search with input as the query. Errors in either branch come back as a failed Result,
 * whose success value is Unit for delete or the parsed search response.
 */
package com.cyrovia.app.data.repository

import org.json.JSONObject
import parsing.parsePostSearchResponse

class PostFunctionCall(
    private val kind: Int, // 0=delete, 1=search
    private val repository: FeedRepository,
    private val input: String
) {

    suspend operator fun invoke(): Result<Any> = runCatching {
        if (kind == 0) {
            val payload = JSONObject().apply { put("post_id", input) }.toString()
            val execution = repository.appwriteAuthGuard.executeFunction("tm-post-delete", payload)
            val json = JSONObject(execution)

            // optInt defaults to 0, so a reply without a code counts as success.
            if (json.optInt("code") != 0) {
                throw IllegalStateException("tm-post-delete failed: ${json.optString("message").ifBlank { "tm-post-delete failed" }}")
            }
            Unit
        } else {
            val payload = JSONObject().apply {
                put("query", input)
                put("limit", 50)
            }.toString()

            val execution = repository.functions.createExecution("post-search", payload, async = false)
            // Only a finished synchronous execution has its body parsed.
            if (execution.status != "completed") throw IllegalStateException("Function failed: ${execution.status}")
            parsePostSearchResponse(execution.responseBody)
        }
    }
}
