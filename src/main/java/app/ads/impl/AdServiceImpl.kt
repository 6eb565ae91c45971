/*
 * Fetches splash and feed ads and posts impression and click events, turning every failure into a
 * log line: fetches fall back to an empty list and events are dropped.
 */
package app.ads.impl

import android.util.Log
import app.ads.AdService
import app.model.AdDto
import app.model.AdEventRequest
import app.network.model.AdApiClient
import kotlinx.coroutines.CancellationException

/** The ad service over the ad server's public API. Ads are optional: a failed call shows no ad. */
class AdServiceImpl(private val adApi: AdApiClient) : AdService {
    /**
     * Splash always asks for SPLASH_COUNT, ten ads, while feed passes the caller's limit
     * unchanged.
     */
    override suspend fun fetchActiveSplashAds(): List<AdDto> = fetch(SPLASH_COUNT, "splash")

    override suspend fun fetchActiveFeedAds(limit: Int): List<AdDto> = fetch(limit, "feed")

    override suspend fun reportImpression(adId: String) = report(adId, "impression")

    override suspend fun reportClick(adId: String) = report(adId, "click")

    private suspend fun fetch(count: Int, kind: String): List<AdDto> =
        try {
            val response = adApi.fetchAds(count, kind, null)
            // A successful response with null data also yields an empty list.
            if (response.success) response.data.orEmpty() else {
                Log.w(TAG, "fetchAds($kind) failed: ${response.error}")
                emptyList()
            }
        } catch (e: CancellationException) {
            // CancellationException is itself an Exception, so it is rethrown first; otherwise the
            // general catch would swallow coroutine cancellation.
            throw e
        } catch (e: Exception) {
            Log.w(TAG, "fetchAds($kind) failed", e)
            emptyList()
        }

    /**
     * Events are fire-and-forget: nothing is returned, and a failed post is neither retried nor
     * queued.
     */
    private suspend fun report(adId: String, eventType: String) {
        try {
            val response = adApi.postAdEvent(AdEventRequest(adId, eventType))
            if (!response.success) Log.w(TAG, "ad event $eventType failed: ${response.error}")
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w(TAG, "ad event $eventType failed", e)
        }
    }

    private companion object {
        const val TAG = "AdService"
        const val SPLASH_COUNT = 10
    }
}
