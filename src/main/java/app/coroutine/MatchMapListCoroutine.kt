/*
 * Loads match summaries inside map bounds by running the match-map-list-v2 function and waiting
 * for its result, then maps the response items to domain objects. An execution that does not
 * complete, or a nonzero response code, raises an AppwriteException.
 */
package app.coroutine

import android.util.Log
import com.google.gson.Gson
import com.cyrovia.app.data.remote.model.MatchMapBoundsDto
import com.cyrovia.app.data.remote.model.MatchMapListRequest
import com.cyrovia.app.data.remote.model.MatchMapListResponse
import com.cyrovia.app.model.MatchMapBounds
import io.appwrite.exceptions.AppwriteException

suspend fun AppwriteServices.matchMapListCoroutine(
  bounds: MatchMapBounds,
  limit: Int
): List<MapMatchSummary> {
  // A failing account.get() gives a null viewer id, so the request is still sent.
  val requestJson = Gson().toJson(
    MatchMapListRequest(
      runCatching { account.get().id }.getOrNull(),
      MatchMapBoundsDto.fromDomain(bounds),
      null,
      limit
    )
  )
  logVerbose("fetchMapMatches: ", requestJson, "MatchRemoteDataSource")
  val execution = functions.createExecution("match-map-list-v2", requestJson, false)
  if (execution.status != "completed") {
    throw AppwriteException("Function execution failed: ${execution.status}", 500, "execution_failed")
  }
  val body = execution.responseBody
  Log.d("MatchRemoteDataSource", "fetchMapMatches response: $body")
  val dto = Gson().fromJson(body, MatchMapListResponse::class.java)
  // Code 0 means success; any other code is thrown along with the server message, or a fixed
  // message when none is given.
  if (dto.code != 0) {
    throw AppwriteException(dto.message ?: "地图球局加载失败", dto.code, "function_error")
  }
  return dto.items.map { it.toDomain() }
}
