/*
 * Keeps the search view model's blocked-user set in step with the block repository.
 */
package app.feed2

import com.cyrovia.app.feature.feed.FeedSearchViewModel

/**
 * 持续收集屏蔽关系的变化并交给 [FeedSearchViewModel] 处理。
 */
internal suspend fun FeedSearchViewModel.observeUserBlockChanges() {
    // Each emission replaces the set, then refilters the results.
    userBlockRepository.observeBlockedUserIds().collect { blockedUserIds = it; applyBlockedFilter() }
}

/**
 * 刷新屏蔽用户列表，忽略返回结果。
 */
internal suspend fun FeedSearchViewModel.refreshBlockedUsers() {
    userBlockRepository.syncBlockedIds()
}
