/*
 * Loads feed ads once per ViewModel, passes them through the audience resolver and publishes the
 * result on feedAds. Impressions and clicks go to the repository in their own coroutines and
 * change no state here.
 */
package com.cyrovia.app.feature.ads

import app.ads.AdService as AdRepository
import app.model.AdDto as FeedAd
import ads.AdAudienceResolver
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class FeedAdViewModel @Inject constructor(
    private val adRepository: AdRepository,
    private val adAudienceResolver: AdAudienceResolver
) : ViewModel() {
    /**
     * Set before the fetch starts. A second call, whether during loading, after success or after a
     * failure, returns at once for the life of this ViewModel.
     */
    private var hasLoaded = false

    private val _feedAds = MutableStateFlow<List<FeedAd>>(emptyList())

    /** Active feed ads for the current user. */
    val feedAds: StateFlow<List<FeedAd>> = _feedAds.asStateFlow()

    /**
     * limit goes to fetchActiveFeedAds, and audience filtering may drop more, so for example limit
     * 1 yields zero or one ad.
     */
    fun loadFeedAds(limit: Int = 1) {
        if (hasLoaded) return
        hasLoaded = true
        viewModelScope.launch {
            try {
                val ads = adRepository.fetchActiveFeedAds(limit)
                _feedAds.value = adAudienceResolver.filterForCurrentUser(ads)
            } catch (e: Exception) {
                Log.w("FeedAdViewModel", "loadFeedAds failed; hiding feed ads", e)
            }
        }
    }

    fun reportImpression(adId: String) {
        viewModelScope.launch { adRepository.reportImpression(adId) }
    }

    fun reportClick(adId: String) {
        viewModelScope.launch { adRepository.reportClick(adId) }
    }
}
