/*
 * Runs one of five notification actions on a NotificationsViewModel, chosen by caseIndex. Each
 * action writes its results into the view model's _uiState flow and its nextCursor and endReached
 * fields. The userId parameter means different things per case. It is the user id for loading more
 * and for the silent reload, and the notification's document id for marking an item read. For the
 * unread counts it is an optional id that overrides the resolved user. The initial load shows
 * cached items when there are any and otherwise fetches from the repository.
 */
package app.ui.callbacks

import com.cyrovia.app.data.repository.AppwriteDocumentRepository
import com.cyrovia.app.feature.notifications.NotificationsViewModel
import kotlinx.coroutines.flow.update

class NotificationActionCoroutine(
	private val caseIndex: Int,
	private val viewModel: NotificationsViewModel,
	private val userId: String? = null
) {
	/**
	 * caseIndex 0 loads the next page, 1 does the initial load, 2 marks one item read, 3 reloads
	 * from the first page without showing loading, and any other value refreshes the per-section
	 * unread counts.
	 */
	suspend operator fun invoke() {
		when (caseIndex) {
			0 -> {
				viewModel._uiState.update { it.copy(isLoadingMore = true) }
				viewModel.loadNotifications(userId!!, reset = false)
			}
			1 -> {
				val uid = viewModel.resolveUserId()
				if (uid == null) {
					viewModel._uiState.update { it.copy(isLoading = false, errorMessage = "未登录，无法获取通知") }
					return
				}

				// Show cached items first; fall back to a full load when nothing is cached.
				val cached = viewModel.localCache.readCache(uid)
				if (cached != null && cached.items.isNotEmpty()) {
					viewModel._uiState.update {
						it.copy(
							isLoading = false,
							items = cached.items,
							errorMessage = null
						)
					}
					viewModel.refreshUnreadCounts(uid)
					// Stale cached items stay on screen while refreshSilently fetches newer ones
					// in their place.
					if (cached.isStale) {
						viewModel.refreshSilently(uid)
					}
				} else {
					viewModel._uiState.update { it.copy(isLoading = true, errorMessage = null, endReached = false) }
					// Clearing the cursor and endReached before a reset load makes paging start
					// again from the first page.
					viewModel.nextCursor = null
					viewModel.endReached = false
					viewModel.loadNotifications(uid, reset = true)
				}
			}
			2 -> {
				val repo = viewModel.notificationRepository as AppwriteDocumentRepository
				// Here userId is the notification's document id. The local list and cache are
				// updated only after the read flag is stored.
				if (repo.markNotificationRead(userId!!, true).isFailure) return
				val updated = viewModel._uiState.value.items.map { item ->
					if (item.id == userId) item.markAsRead()
					else item
				}
				viewModel._uiState.update { it.copy(items = updated) }
				viewModel.persistCache(updated)
				viewModel.refreshUnreadCounts()
			}
			3 -> {
				viewModel.nextCursor = null
				viewModel.endReached = false
				viewModel.loadNotifications(userId!!, reset = true, silent = true)
			}
			else -> {
				// Returns without changing state when there is neither a passed id nor a resolved
				// one.
				val uid = userId ?: viewModel.resolveUserId() ?: return
				val repo = viewModel.notificationRepository as AppwriteDocumentRepository
				repo.loadItem(uid).onSuccess { counts ->
					viewModel._uiState.update { it.copy(unreadCountsBySection = counts) }
				}
			}
		}
	}
}
