/*
 * Loads the starting confirmation source, the region list and the account profile for the partner
 * gate view model, and centres a lazy list on one item. Each loader calls isCurrentAccount before
 * and after its suspending call, so a result for a replaced account or request version is dropped.
 * Outcomes are merged into mutableSetup through update.
 */
package app.partner

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import app.follow.ScrollStateLambda
import com.cyrovia.app.feature.partner.PartnerDiscoveryGateViewModel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

internal suspend fun PartnerDiscoveryGateViewModel.loadInitialSource(accountId: String, requestVersion: Int) {
    if (!isCurrentAccount(accountId, requestVersion)) return
    val state = getRepository().load().getOrNull()
    if (state != null &&
        isCurrentAccount(accountId, requestVersion) &&
        initialSource == null &&
        state.needsConfirmation
    ) {
        // Set only once, while still null, and only when the loaded state needs confirmation; a
        // failed load leaves it untouched.
        initialSource = if (state.needsBasicProfile) "onboarding" else "upgrade"
    }
}

internal suspend fun PartnerDiscoveryGateViewModel.loadRegionsTask(accountId: String, requestVersion: Int) {
    if (!isCurrentAccount(accountId, requestVersion)) return
    val result = regions.fetchRegions()
    if (!isCurrentAccount(accountId, requestVersion)) return
    result.onSuccess { mutableSetup.update { state -> state.copy(regions = it) } }
    // On failure the previous regions stay and only the error is replaced.
    if (result.isFailure) mutableSetup.update { state -> state.copy(error = "地区没加载出来，请重试") }
}

internal suspend fun PartnerDiscoveryGateViewModel.loadUserProfile(accountId: String, requestVersion: Int) {
    if (!isCurrentAccount(accountId, requestVersion)) return
    val result = users.saveAll(listOf(accountId))
    if (!isCurrentAccount(accountId, requestVersion)) return
    result.onSuccess { map ->
        val user = map[accountId]
        mutableSetup.update { state ->
            state.copy(nickname = user?.nickname.orEmpty(), location = user?.location)
        }
    }.onFailure { error ->
        mutableSetup.update { state ->
            state.copy(error = error.message ?: "资料没加载出来，请重试")
        }
    }
    // Runs after success or failure alike, unless the account check above returned early.
    loadRegions()
}

// Waits for the list to be laid out, then scrolls so the item at index sits centred in the viewport.
internal suspend fun LazyListState.scrollToIndex(
    items: List<Any>,
    index: Int,
) {
    if (items.isEmpty() || index !in items.indices) return
    snapshotFlow(ScrollStateLambda(this, 1)).filterNotNull().first()
    val viewport = layoutInfo.viewportSize.height
    val cardHeight = layoutInfo.visibleItemsInfo.firstOrNull()?.size ?: 0
    // A negative offset pushes the item down: a viewport of 1000 and a card of 200 give -400. A
    // card taller than the viewport gives 0, and with no visible items the card height counts as
    // 0.
    val topContentPadding = -((viewport - cardHeight) / 2).coerceAtLeast(0)
    animateScrollToItem(index, topContentPadding)
}
