/*
 * Runs one Site Kit text search on the IO dispatcher and suspends until the callback given the
 * continuation resumes it with venue suggestions. The API key is URL-encoded before the search
 * service is created, and a bias adds a center point and radius to the request. Cancellation is
 * rethrown, while any other exception yields an empty list.
 */
package app.feature.match

import android.content.Context
import config.getApiKey
import com.huawei.hms.site.api.SearchServiceFactory
import com.huawei.hms.site.api.model.Coordinate
import com.huawei.hms.site.api.model.TextSearchRequest
import com.cyrovia.app.data.repository.SiteSearchCallback
import java.net.URLEncoder
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

internal suspend fun textSearch(
    context: Context,
    query: String,
    pageSize: Int,
    bias: Pair<Double, Double>?,
    biasRadiusMeters: Int,
): List<VenueSuggestion> {
    return withContext(Dispatchers.IO) {
        try {
            val service = SearchServiceFactory.create(
                context,
                URLEncoder.encode(getApiKey(context), "UTF-8"),
            )
            val request = TextSearchRequest().apply {
                setQuery(query)
                setPageIndex(1)
                setPageSize(pageSize)
                bias?.let { (lat, lng) ->
                    setLocation(Coordinate(lat, lng))
                    setRadius(biasRadiusMeters)
                }
            }
            suspendCancellableCoroutine { continuation ->
                service.textSearch(
                    request,
                    SiteSearchCallback(continuation as CancellableContinuation<Any?>),
                )
            }
        } catch (cancellation: CancellationException) {
            // Rethrown so that cancellation still stops the caller and does not become an empty
            // result.
            throw cancellation
        } catch (_: Exception) {
            emptyList()
        }
    }
}
