/*
 * Sends a match check-in to a remote function picked by role and returns the parsed outcome, or
 * any error other than cancellation, wrapped in a Result.
 */
package app.coroutine

import api.response.ApiException
import com.cyrovia.app.model.CheckinOutcome
import com.cyrovia.app.model.CheckinRole
import java.util.concurrent.CancellationException
import org.json.JSONObject

suspend fun MatchRemoteDataSource.matchCheckinCoroutine(
  matchId: String,
  latitude: Double,
  longitude: Double,
  deviceInfo: String?,
  role: CheckinRole
): Result<CheckinOutcome> = try {
  val payload = JSONObject()
    .put("match_id", matchId)
    .put("latitude", latitude)
    .put("longitude", longitude)
    .put("device_info", deviceInfo ?: "android")
  val fn = when (role) {
    CheckinRole.Member -> "match-checkin"
    CheckinRole.Host -> "credit-host-checkin"
  }
  val result = remote.callFunction(appwriteAuthGuard, fn, payload)
  // A result that is not a success still passes when MatchJson.isCheckinSuccess accepts it; any
  // other failed result becomes an ApiException.
  if (!result.success && !MatchJson.isCheckinSuccess(result)) {
    throw ApiException(result)
  }
  Result.success(MatchJson.parseCheckin(result))
} catch (e: CancellationException) {
  throw e
} catch (e: Exception) {
  Result.failure(e)
}
