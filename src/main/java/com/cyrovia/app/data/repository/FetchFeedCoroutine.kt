package com.cyrovia.app.data.repository

import com.cyrovia.app.data.model.FeedTab
import org.json.JSONObject
import app.ui.support.MiscHelpers

/**
 * Fetches a single feed page through an Appwrite function.
 *
 * Sends `{action:"getFeed", tab, userId, limit, cursor?, authorId?, cityCode?}` to the
 * function and parses the execution's response body. Failures come back as
 * `Result.failure`.
 *
 * [userId] falls back to the repository's current user id when null; `cityCode` is
 * only sent for the local tab and only when it is not blank.
 */
internal suspend fun fetchFeedCoroutine(
    userId: String?,
    service: FeedRepository,
    tabArg: String,
    limitArg: Int,
    cursorArg: String?,
    authorIdArg: String?,
    cityCodeArg: String?,
): Result<FeedPage> = runCatching {
    val id = userId ?: service.currentUserId()
    val payload = JSONObject().apply {
        put("action", "getFeed")
        put("tab", tabArg)
        put("userId", id)
        put("limit", limitArg)
        if (cursorArg != null) put("cursor", cursorArg)
        if (authorIdArg != null) put("authorId", authorIdArg)
        // The tab is matched by its wire string, so cityCode is sent only for the local tab and
        // never as a blank value.
        if (tabArg == FeedTab.LOCAL.wireValue && !cityCodeArg.isNullOrBlank()) {
            put("cityCode", cityCodeArg)
        }
    }
    // The function id is fixed here, and the body is the JSON payload serialized as text.
    val execution = service.functions.createExecution(
        functionId = "6924048d002bb8fc322a",
        body = payload.toString(),
    )
    // Any exception from the execution call or from parsing ends up in the returned Result as a
    // failure.
    MiscHelpers.parseFeedPage(execution.responseBody)
}
