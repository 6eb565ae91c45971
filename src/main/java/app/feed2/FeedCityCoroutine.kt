/*
 * Runs one of three feed view model jobs in a coroutine, chosen by kind: kind 0 updates the
 * detected city, kind 1 toggles a favorite, and any other kind toggles a like. The favorite and
 * like paths call the repository, patch the matching post in every tab on success, and on failure
 * roll the post back and set an error on the current tab. Either way, they then remove the post
 * key from the view model's pending mutation map. Those two paths need a non-null key; the
 * one-argument constructor builds kind 0 with no key.
 */
package app.feed2

import android.util.Log
import app.follow.ErrorLambda
import app.shared.PostFieldUpdater
import app.tracking.EventTracker
import com.cyrovia.app.data.model.FeedTab
import com.cyrovia.app.data.repository.AnalyticsManager
import com.cyrovia.app.feature.feed.FeedViewModel
import kotlinx.coroutines.CoroutineScope

class FeedCityCoroutine : suspend (CoroutineScope) -> Unit {
   val kind: Int
   val model: FeedViewModel
   val key: String?

   constructor(model: FeedViewModel) : this(model, null, 0)

   constructor(model: FeedViewModel, key: String?, kind: Int) {
      this.kind = kind
      this.model = model
      this.key = key
   }

   override suspend fun invoke(scope: CoroutineScope) {
      when (kind) {
         0 -> {
            // The old city is captured before uiState is overwritten, so the check below compares
            // against the previous value; the resolved city is stored even when it is null.
            val cityCode = model.uiState.currentCity
            val resolved = model.resolveCityCode()
            model.uiState = model.uiState.copy(currentCity = resolved)
            // A new city only matters for the local tab while it is shown
            if (resolved != null && !resolved.isBlank() && resolved != cityCode) {
               // Example: old "A", resolved "B" and the LOCAL tab on screen trigger
               // refreshTab(LOCAL); a result of "A", or a blank one, does not.
               if (model.uiState.currentTab == FeedTab.LOCAL) {
                  model.refreshTab(FeedTab.LOCAL)
               }
            }
         }

         1 -> {
            val key = this.key!!
            val result = model.feedRepository.setFavorite(key)
            result.onSuccess { favorite ->
               model.applyToPostInAllTabs(key, PostFieldUpdater(25, favorite))
            }
            result.onFailure { error ->
               model.applyToPostInAllTabs(key, PostRollbackLambda(model, 1))
               model.updateTab(model.uiState.currentTab, ErrorLambda(3, error))
            }
            model.favoriteMutations.remove(key)
         }

         else -> {
            val key = this.key!!
            val result = model.feedRepository.toggleLike(key)
            result.onSuccess { like ->
               model.applyToPostInAllTabs(key, LikeResultLambda(like, 1))
               // Only a like is tracked; an unlike sends no event.
               if (like.liked) {
                  // Behaviour events are only sent after the privacy agreement
                  if (!AnalyticsManager.privacyAgreed) {
                     Log.v("AnalyticsManager", "Dropped behavior event before privacy agreement: " + "post_like")
                  } else {
                     EventTracker.track("post_like", emptyMap())
                  }
               }
            }
            result.onFailure { error ->
               model.applyToPostInAllTabs(key, PostRollbackLambda(model, 3))
               model.updateTab(model.uiState.currentTab, ErrorLambda(4, error))
            }
            model.likeMutations.remove(key)
         }
      }
   }
}
