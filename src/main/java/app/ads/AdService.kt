package app.ads

import app.model.AdDto

/** The ads that the app shows (splash and feed) and the events it reports on them. */
interface AdService {
    /** The splash ads now running; empty when there are none or the ad server can't be reached. */
    suspend fun fetchActiveSplashAds(): List<AdDto>

    /** Up to [limit] feed ads now running; empty when there are none or the ad server can't be reached. */
    suspend fun fetchActiveFeedAds(limit: Int): List<AdDto>

    suspend fun reportImpression(adId: String)

    suspend fun reportClick(adId: String)
}
