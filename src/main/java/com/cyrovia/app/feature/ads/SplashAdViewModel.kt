/*
 * Picks at most one splash ad to show at launch. The ads are fetched, filtered for the current
 * user, then filtered against their one-time schedule, and sorted by start date and then publish
 * date. The first ad left is published as Ready. uiState stays Idle until that work ends.
 * Impressions and clicks are sent to the repository without touching state.
 */
package com.cyrovia.app.feature.ads

import app.ads.AdService as AdRepository
import app.model.AdDto as FeedAd
import ads.AdAudienceResolver
import ads.SplashAdUiState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** AdDto.scheduleMode of an ad shown once, at its scheduled time. */
const val AD_SCHEDULE_ONE_TIME = "one_time"

@HiltViewModel
class SplashAdViewModel @Inject constructor(
    private val adRepository: AdRepository,
    private val adAudienceResolver: AdAudienceResolver
) : ViewModel() {
    private val _uiState = MutableStateFlow<SplashAdUiState>(SplashAdUiState.Idle)
    val uiState: StateFlow<SplashAdUiState> = _uiState.asStateFlow()

    /**
     * Set before the fetch, so any later call leaves the current state alone and never fetches
     * again.
     */
    private var hasLoaded = false

    fun loadSplashAd() {
        if (hasLoaded) return // already loading or loaded; do not reset
        hasLoaded = true
        viewModelScope.launch {
            val allAds = adRepository.fetchActiveSplashAds()
            val filtered = adAudienceResolver.filterForCurrentUser(allAds)
            val now = System.currentTimeMillis()
            // Non-one-time ads always pass. One-time ads need scheduledAtMillis, and only those
            // whose time has arrived and whose showing window is still open are kept.
            val eligible = filtered.filter { ad ->
                if (ad.scheduleMode != AD_SCHEDULE_ONE_TIME) return@filter true
                val ms = ad.scheduledAtMillis ?: return@filter false
                if (ms > now) return@filter false
                val winS = ad.oneTimeWindowSeconds
                // For example, with ms = 1,000,000 and a 60 s window the ad is kept while now ≤
                // 1,060,000. A window of 0 or less keeps it at any time after ms.
                if (winS <= 0) true else now <= ms + winS * 1000L
            }.sortedWith(
                compareBy<FeedAd> { it.startDate.takeIf(String::isNotBlank) ?: "" }
                    .thenBy { it.publishedAt.takeIf(String::isNotBlank) ?: "" }
            )
            // Dates are compared as strings, and a blank one becomes "", which sorts first. The
            // head of the list is the ad with the smallest startDate, with ties broken by
            // publishedAt.
            val ad = eligible.firstOrNull()
            if (ad == null) {
                // When no ad qualifies, the state still moves from Idle to Ready, with
                // isShowSplash false.
                _uiState.value = SplashAdUiState.Ready(isShowSplash = false)
                return@launch
            }
            _uiState.value = SplashAdUiState.Ready(ad = ad, isShowSplash = true)
        }
    }

    fun reportImpression(adId: String) {
        viewModelScope.launch { adRepository.reportImpression(adId) }
    }

    fun reportClick(adId: String) {
        viewModelScope.launch { adRepository.reportClick(adId) }
    }
}
