/*
 * Backs a notification center with cursor-based paging, a DataStore cache of the first items,
 * sections, multi-select editing, deletion and read marking. Paging position lives in nextCursor
 * and endReached, and endReached is mirrored into the UI state after each successful page. Several
 * actions run through NotificationActionCoroutine with an integer code and this view model as
 * context. The user id resolved by resolveUserId is kept in currentUserId, which loadMore and
 * cache writes without a hint both depend on. Each successful list change rewrites the cache and
 * then launches a separate unread-count refresh.
 */
package com.cyrovia.app.feature.notifications

import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.error.ErrorMessages
import app.ui.callbacks.NotificationActionCoroutine
import app.ui.callbacks.NotificationsUiState
import com.cyrovia.app.data.notifications.CachedNotificationItem
import com.cyrovia.app.data.notifications.NotificationsCacheData
import com.cyrovia.app.data.repository.AccountRepository
import com.cyrovia.app.data.repository.NotificationRepository
import com.cyrovia.app.data.repository.deleteNotifications
import com.cyrovia.app.data.repository.AppwriteDocumentRepository
import com.cyrovia.app.data.repository.MarkNotificationsReadJob
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import notifications.NotificationItem
import notifications.NotificationSection
import notifications.NotificationsCacheKeys
import notifications.NotificationsCacheReader
import notifications.notificationsDataStore

/**
 * Notification center ViewModel: paged notification list with a disk cache,
 * unread counts, section selection and edit mode.
 */
@HiltViewModel
class NotificationsViewModel @Inject constructor(
    internal val notificationRepository: NotificationRepository,
    private val accountRepository: AccountRepository,
    internal val localCache: NotificationsCacheReader,
) : ViewModel() {

    companion object {
        /**
         * The number of items requested per fetch.
         */
        private const val PAGE_SIZE = 20
    }

    /**
     * Private, and written only by resolveUserId once a non-blank id is found. It is never cleared
     * afterwards.
     */
    private var currentUserId: String? = null
    /**
     * Internal, so module code outside this class can also move the paging position.
     */
    internal var nextCursor: String? = null
    internal var endReached = false

    internal val _uiState = MutableStateFlow(NotificationsUiState())
    val uiState: StateFlow<NotificationsUiState> = _uiState.asStateFlow()

    init {
        loadWithCache()
    }

    private fun loadWithCache() {
        viewModelScope.launch {
            // Runs in viewModelScope, so the work is cancelled when the view model is cleared.
            NotificationActionCoroutine(1, this@NotificationsViewModel)()
        }
    }

    /**
     * Loads one page of notifications. [reset] starts again from the first page;
     * [silent] keeps load errors out of the UI state.
     */
    suspend fun loadNotifications(userId: String?, reset: Boolean, silent: Boolean = false) {
        // A reset ignores the stored cursor and asks for the first page.
        val cursor = if (reset) null else nextCursor
        val result = notificationRepository.fetchNotifications(PAGE_SIZE, userId, cursor)
        result.onSuccess { page ->
            nextCursor = page.nextCursor
            // No cursor or an empty page means there is nothing more to load.
            endReached = page.nextCursor.isNullOrBlank() || page.items.isEmpty()
            // A later page is appended after the current items, while a reset replaces the list
            // outright.
            val merged = if (!reset) _uiState.value.items + page.items else page.items
            _uiState.update {
                it.copy(
                    isLoading = false,
                    isLoadingMore = false,
                    items = merged,
                    errorMessage = null,
                    endReached = endReached,
                )
            }
            // Only a reset writes the cache, so pages appended through paging are not persisted
            // here.
            if (reset) {
                persistCache(merged, userId)
            }
            // This launches its own coroutine and does not wait for the counts before returning.
            refreshUnreadCounts(userId)
        }
        result.onFailure { error ->
            if (silent) {
                _uiState.update { it.copy(isLoading = false, isLoadingMore = false) }
            } else {
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        isLoadingMore = false,
                        errorMessage = ErrorMessages.resolveMessage(0, "notif_load", null, error),
                    )
                }
            }
        }
    }

    internal suspend fun persistCache(
        items: List<NotificationItem>,
        userIdHint: String? = null,
    ) {
        // The explicit hint wins over the remembered id, and nothing is written when both are
        // null. Of a 73-item list, only the first 50 are kept.
        val userId = userIdHint ?: currentUserId ?: return
        // Only the first 50 items are cached.
        val slice = items.take(50)
        val cacheData = NotificationsCacheData(
            cachedAt = System.currentTimeMillis(),
            userId = userId,
            items = slice.map { item ->
                CachedNotificationItem(
                    id = item.id,
                    title = item.title,
                    body = item.body,
                    type = item.type,
                    category = item.category,
                    refType = item.refType,
                    refId = item.refId,
                    createdAtIso = item.createdAtIso,
                    createdAtMillis = item.createdAtMillis,
                    isRead = item.isRead,
                    rawExtraData = item.rawExtraData,
                )
            },
        )
        val serialized = localCache.json.encodeToString(NotificationsCacheData.serializer(), cacheData)
        // All three keys are written inside one edit call, so they are stored together.
        localCache.context.notificationsDataStore.edit { prefs ->
            prefs[NotificationsCacheKeys.DATA_KEY] = serialized
            prefs[NotificationsCacheKeys.USER_ID_KEY] = userId
            prefs[NotificationsCacheKeys.TIMESTAMP_KEY] = cacheData.cachedAt
        }
    }

    fun selectSection(section: NotificationSection) {
        _uiState.update {
            // Switching sections always clears the selection.
            it.copy(selectedSection = section, selectedIds = emptySet())
        }
    }

    /**
     * Loads the next page unless a load is running or the end has been reached.
     */
    fun loadMore() {
        val state = _uiState.value
        // Stops while any load is running, or after the last page.
        if (state.isLoading || state.isLoadingMore || state.endReached) return
        // Paging waits until a user id has been resolved by some earlier call.
        val userId = currentUserId ?: return
        viewModelScope.launch { NotificationActionCoroutine(0, this@NotificationsViewModel, userId)() }
    }

    fun refresh() {
        viewModelScope.launch {
            // The loading flag is raised before the user id lookup, so the UI shows progress
            // during that lookup as well.
            _uiState.update { it.copy(isLoading = true, errorMessage = null, endReached = false) }
            nextCursor = null
            endReached = false
            val uid = resolveUserId()
            if (uid == null) {
                // Without a user, the load is skipped and an error message is shown in place of
                // the list.
                _uiState.update { it.copy(isLoading = false, errorMessage = "未登录，无法获取通知") }
            } else {
                loadNotifications(uid, reset = true)
            }
        }
    }

    fun refreshSilently(userId: String?) {
        viewModelScope.launch { NotificationActionCoroutine(3, this@NotificationsViewModel, userId)() }
    }

    fun refreshUnreadCounts(userIdHint: String? = null) {
        viewModelScope.launch { NotificationActionCoroutine(4, this@NotificationsViewModel, userIdHint)() }
    }

    /**
     * Returns the cached user id, else the signed-in user's id, else fetches the
     * current user and remembers its id when it is not blank.
     */
    suspend fun resolveUserId(): String? {
        currentUserId?.let { return it }
        val cachedId = accountRepository.currentUser.value?.user_id
        if (!cachedId.isNullOrBlank()) {
            currentUserId = cachedId
            return cachedId
        }
        // A failed fetch becomes null here, and a blank id is not remembered.
        val fetchedId = accountRepository.fetchCurrentUser().getOrNull()?.user_id
        if (!fetchedId.isNullOrBlank()) {
            currentUserId = fetchedId
        }
        // Returns null when no non-blank id was found.
        return currentUserId
    }

    fun toggleEditMode() {
        _uiState.update {
            // Leaving edit mode drops the selection, while entering it keeps whatever was already
            // selected.
            if (it.isEditMode) it.copy(isEditMode = false, selectedIds = emptySet())
            else it.copy(isEditMode = true)
        }
    }

    fun toggleSelection(notificationId: String) {
        _uiState.update { state ->
            val next = state.selectedIds.toMutableSet().let { ids ->
                if (notificationId in ids) ids.apply { remove(notificationId) }
                else ids.apply { add(notificationId) }
            }
            state.copy(selectedIds = next)
        }
    }

    fun selectAll(notificationIds: Collection<String>) {
        // Replaces the selection rather than adding to it, and duplicate ids collapse into one.
        _uiState.update { it.copy(selectedIds = notificationIds.toSet()) }
    }

    fun deselectAll() {
        _uiState.update { it.copy(selectedIds = emptySet()) }
    }

    fun deleteNotification(notificationId: String) {
        // Blank ids are ignored without a request.
        if (notificationId.isBlank()) return
        viewModelScope.launch {
            notificationRepository.deleteNotification(notificationId)
                .onSuccess { removeItems(setOf(notificationId)) }
                .onFailure { error ->
                    _uiState.update { it.copy(errorMessage = ErrorMessages.resolveMessage(0, "notif_delete", null, error)) }
                }
        }
    }

    fun deleteSelected() {
        // The selection is snapshotted before launching, so changes made while deletes run do not
        // affect this batch.
        val ids = _uiState.value.selectedIds.toList()
        if (ids.isEmpty()) return
        viewModelScope.launch {
            // Deletes that fail are skipped; only the ones that went through leave the list.
            val repo = notificationRepository as AppwriteDocumentRepository
            // Ids are deleted one at a time, and an id counts as deleted only when the call
            // reports exactly 1. With ids a, b and c, where b returns 0, only a and c are removed.
            val deleted = ids.filter { id -> repo.deleteNotifications(listOf(id)) == 1 }.toSet()
            removeItems(deleted)
            // Edit mode ends and the selection clears even when some deletes failed.
            _uiState.update { it.copy(isEditMode = false, selectedIds = emptySet()) }
        }
    }

    fun markAsRead(notificationId: String) {
        if (notificationId.isBlank()) return
        viewModelScope.launch {
            NotificationActionCoroutine(2, this@NotificationsViewModel, notificationId)()
        }
    }

    fun markAllAsRead() {
        viewModelScope.launch {
            // Without a user, nothing is marked.
            val userId = resolveUserId() ?: return@launch
            runCatching { MarkNotificationsReadJob(notificationRepository as AppwriteDocumentRepository, userId)() }
                .onSuccess {
                    // On success every loaded item is marked read locally, with no reload.
                    val updated = _uiState.value.items.map { it.markAsRead() }
                    _uiState.update { it.copy(items = updated) }
                    // No hint is passed, but resolveUserId above has already stored the id that
                    // the cache write falls back to.
                    persistCache(updated)
                    refreshUnreadCounts(userId)
                }
                .onFailure { error ->
                    _uiState.update { it.copy(errorMessage = ErrorMessages.resolveMessage(0, "notif_mark_all_read", null, error)) }
                }
        }
    }

    /** Drops [ids] from the list, the selection and the cache, then recounts the unread ones. */
    private suspend fun removeItems(ids: Set<String>) {
        // An empty set changes nothing and triggers no cache write or recount.
        if (ids.isEmpty()) return
        val remaining = _uiState.value.items.filterNot { it.id in ids }
        _uiState.update { it.copy(items = remaining, selectedIds = it.selectedIds - ids) }
        // Relies on currentUserId, so nothing is cached if no id has been resolved yet.
        persistCache(remaining)
        // Called without a hint, so the unread recount works from whatever id is already known.
        refreshUnreadCounts()
    }

}
