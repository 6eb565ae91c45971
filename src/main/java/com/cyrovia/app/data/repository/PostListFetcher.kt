/*
 * Requests one page of the user's own reports as a "list_mine" action with limit and offset. It
 * parses the response data into a ReportPageResult, and any error becomes a failed Result.
 */
package com.cyrovia.app.data.repository

import org.json.JSONObject
import java.util.concurrent.CancellationException

class PostListFetcher(
    private val repository: ReportRepository,
    private val limit: Int,
    private val offset: Int
) {
    suspend fun fetch(): Result<ReportPageResult> = try {
        val body = JSONObject()
            .put("action", "list_mine")
            .put("limit", limit)
            .put("offset", offset)
            .toString()
        val response = repository.submitReport(body)
        // The parser gets the offset so that the page it builds can be placed within the full
        // list.
        val pageResult = ReportPageParser.parsePage(offset, response.data)
        Result.success(pageResult)
    } catch (error: Exception) {
        // Rethrowing cancellation lets the calling coroutine stop, instead of the cancellation
        // turning into a failure value.
        if (error is CancellationException) throw error
        Result.failure(error)
    }
}
