/*
 * Holds the chat list screen state for the signed-in user. On creation it resolves the user, shows
 * cached chats, starts a realtime subscription and then refreshes from the server. Fetched lists
 * pass through processAndEnrichChats, which filters the list and then fills in match document ids,
 * peer profiles and match start times. The result is written to the companion memory cache, the
 * local ChatListCache and uiState. Realtime updates patch one chat, move it to the top, update the
 * same caches and, for new chats or circle chats without a cover, start a silent refresh.
 */
package com.cyrovia.app.feature.messages

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.messages.cache.ChatItem
import app.messages.cache.ChatListCache
import chatconfig.ChatUiConstants
import app.chat.ui2.ChatEvent
import app.chat.ui2.ChatListUiState
import app.chat.ui2.IncomingMessage
import com.cyrovia.app.data.appwrite.AppwriteRealtimeCookieSocket
import com.cyrovia.app.data.appwrite.UserDocument
import com.cyrovia.app.data.repository.AccountRepository
import com.cyrovia.app.data.repository.ChatFlowCoroutine
import com.cyrovia.app.data.repository.ChatVoteTarget
import com.cyrovia.app.data.repository.clearChat
import com.cyrovia.app.data.repository.AppwriteAuthRepository
import com.cyrovia.app.data.repository.ChatListRealtimeUpdate
import com.cyrovia.app.data.repository.ChatRepository
import com.cyrovia.app.data.repository.ListFetchRepository
import com.cyrovia.app.data.repository.MatchRepository
import com.cyrovia.app.data.repository.UserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.Instant
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

@HiltViewModel
class ChatListViewModel @Inject constructor(
    private val chatListRepository: ListFetchRepository,
    private val accountRepository: AccountRepository,
    internal val chatRepository: ChatRepository,
    private val matchRepository: MatchRepository,
    private val userRepository: UserRepository,
    internal val localCache: ChatListCache,
    private val realtimeCookieSocket: AppwriteRealtimeCookieSocket,
) : ViewModel() {
    internal val _uiState = MutableStateFlow(ChatListUiState(isLoading = false))
    val uiState: StateFlow<ChatListUiState> = _uiState.asStateFlow()
    private val _currentUserId = MutableStateFlow<String?>(null)
    val currentUserId: StateFlow<String?> = _currentUserId.asStateFlow()

    /**
     * replay = 1 lets a collector that subscribes late still receive the most recent event, and
     * the extra buffer lets tryEmit add events without suspending.
     */
    internal val _events = MutableSharedFlow<ChatEvent>(replay = 1, extraBufferCapacity = 5)
    val events: SharedFlow<ChatEvent> = _events.asSharedFlow()

    init { loadWithCache() }

    /** matchId -> matchDocId */
    private val matchDocIdCache = mutableMapOf<String, String>()
    /**
     * Maps a peer user id to its fetched document; a null entry means the lookup found nothing,
     * and the id is not queried again for the life of this instance.
     */
    private val peerProfileCache = mutableMapOf<String, UserDocument?>()

    /**
     * The active subscription job and the user it was started for; ensureChatListSubscription
     * compares both to avoid subscribing twice.
     */
    private var listSubscriptionJob: Job? = null
    private var listSubscriptionUserId: String? = null

    /**
     * 從即時事件直接更新清單 UI state。
     */
    fun applyRealtimeChatUpdate(userId: String, update: ChatListRealtimeUpdate) {
        val uid = userId.trim()
        if (uid.isEmpty()) return

        // True only when the trimmed chat id is non-blank and equals SPECIAL_CHAT_ID; that chat
        // never gets an unread count or an incoming-message event.
        val isSpecialChat = update.chatId.trim().takeIf { it.isNotEmpty() }
            ?.let { it == ChatUiConstants.SPECIAL_CHAT_ID } ?: false

        // A chat deleted for this user is removed from the state and the local cache, and nothing
        // else happens; the memory cache keeps its previous list.
        if (update.deletedForIds.contains(uid)) {
            _uiState.update { state ->
                state.copy(chats = state.chats.filterNot { it.chatId == update.chatId })
            }
            viewModelScope.launch { localCache.removeChatItem(uid, update.chatId) }
            return
        }

        val now = System.currentTimeMillis()
        // These are assigned inside the update lambda, so if update reruns the lambda on
        // contention, the values from the last run are the ones used below.
        var appliedChats: List<ChatItem> = emptyList()
        // A blank or missing sender id counts as not from the other user.
        val isFromOther = !update.lastMessageSenderId.isNullOrBlank() &&
            update.lastMessageSenderId != uid
        var needsFullRefresh = false
        _uiState.update { state ->
            val existing = state.chats.firstOrNull { it.chatId == update.chatId }
            // A message counts as new when its id is non-blank and differs from the stored one;
            // with no existing item, any non-blank id is new.
            val isNewMessage = !update.lastMessageId.isNullOrBlank() &&
                update.lastMessageId != existing?.lastMessageId
            // Example: existing unread 2 and another user sends a new id gives 3; the same id
            // again keeps 2; the user's own message keeps 2; the special chat always gives 0.
            val nextUnread = when {
                isSpecialChat -> 0
                isFromOther && isNewMessage -> (existing?.unreadCount ?: 0) + 1
                existing == null -> 0
                else -> existing.unreadCount
            }
            // 對方回覆或自己回覆後，清除對應的招呼狀態。
            val nextAiGeneratedAt = when {
                // Non-new messages and other greeting states keep the current greetingState.
                existing?.greetingState == "incoming" &&
                    isNewMessage && !isFromOther -> null
                existing?.greetingState == "awaiting_reply" &&
                    isNewMessage && isFromOther -> null
                else -> existing?.greetingState
            }
            // Merging keeps existing values wherever the update gives null, a blank preview or an
            // empty member list. A chat not yet listed is built from the update alone, with unread
            // 1 when the sender is the other user, whether or not the message id is new.
            val newItem = existing?.copy(
                previewText = update.lastMessagePreview?.takeIf { it.isNotBlank() }
                    ?: existing.previewText,
                lastMessageTime = update.lastMessageAtIso ?: existing.lastMessageTime,
                lastMessageId = update.lastMessageId ?: existing.lastMessageId,
                matchId = update.matchId ?: existing.matchId,
                matchDocId = update.matchDocId ?: existing.matchDocId,
                circleId = update.circleId ?: existing.circleId,
                type = update.type ?: existing.type,
                status = update.status ?: existing.status,
                memberIds = update.memberIds.ifEmpty { existing.memberIds },
                unreadCount = nextUnread,
                greetingState = nextAiGeneratedAt,
                updatedAt = update.updatedAt ?: existing.updatedAt,
            ) ?: ChatItem(
                chatId = update.chatId,
                memberIds = update.memberIds,
                unreadCount = if (isFromOther && !isSpecialChat) 1 else 0,
                updatedAt = update.updatedAt,
                previewText = update.lastMessagePreview,
                lastMessageTime = update.lastMessageAtIso,
                lastMessageId = update.lastMessageId,
                matchId = update.matchId,
                matchDocId = update.matchDocId,
                circleId = update.circleId,
                type = update.type,
                status = update.status,
                allowManualDelete = true,
            )
            // Set for a chat not yet in the list, or for a circle chat still missing
            // circleAvatarFileId, since a realtime update carries neither full chat data nor the
            // cover.
            needsFullRefresh =
                existing == null ||
                (!newItem.circleId.isNullOrBlank() && newItem.circleAvatarFileId.isNullOrBlank())
            // The updated chat moves to the top, and the other chats keep their order.
            val updated = listOf(newItem) + state.chats.filterNot { it.chatId == update.chatId }
            appliedChats = updated
            state.copy(chats = updated, lastRefreshedAt = now, errorMessage = null)
        }
        // Written after the update so that the memory cache matches the list the UI now shows.
        memoryCachedChats = appliedChats
        memoryCachedAt = now
        memoryCachedUserId = uid

        viewModelScope.launch { localCache.saveChatItems(uid, appliedChats) }

        // Emitted for every update whose last sender is the other user, even when the message id
        // is unchanged.
        if (isFromOther && !isSpecialChat) {
            _events.tryEmit(IncomingMessage(update.chatId))
        }
        // 新聊天或圈子封面尚未取得時，背景重新整理。
        if (needsFullRefresh) refreshSilently()
    }

    /**
     * Pairs that already have both ids seed matchDocIdCache. A missing matchDocId is looked up one
     * match at a time through resolveMatchDocId, and a failed lookup leaves the item unchanged.
     */
    private suspend fun enrichMatchDocIds(chats: List<ChatItem>): List<ChatItem> {
        if (chats.isEmpty()) return chats
        val result = chats.toMutableList()
        chats.forEachIndexed { idx, item ->
            val matchId = item.matchId
            val matchDocId = item.matchDocId
            when {
                !matchId.isNullOrBlank() && !matchDocId.isNullOrBlank() ->
                    matchDocIdCache.putIfAbsent(matchId, matchDocId)
                !matchId.isNullOrBlank() && matchDocId.isNullOrBlank() -> {
                    val resolved = resolveMatchDocId(matchId)
                    if (!resolved.isNullOrBlank()) result[idx] = item.copy(matchDocId = resolved)
                }
            }
        }
        return result
    }

    // 比賽群組缺少時間資訊時，依 matchId 查詢開始時間。
    private suspend fun enrichMatchSchedule(chats: List<ChatItem>): List<ChatItem> {
        if (chats.isEmpty()) return chats
        // Only match group chats with neither endTime nor startDisplayText need a lookup, and each
        // match id is queried once.
        val missingMatchIds = chats
            .filter(::isMatchGroupChat)
            .filter { it.endTime.isNullOrBlank() && it.startDisplayText.isNullOrBlank() }
            .mapNotNull { it.matchId?.takeIf { id -> id.isNotBlank() } }
            .distinct()
        if (missingMatchIds.isEmpty()) return chats

        // Only a start time greater than zero is kept, as an ISO-8601 instant string; failed or
        // non-positive results are dropped.
        val scheduleBySourceId = missingMatchIds.mapNotNull { matchId ->
            val startTime = matchRepository.getMatchDetail(matchId).getOrNull()?.startTime
            if (startTime != null && startTime > 0) {
                matchId to Instant.ofEpochMilli(startTime).toString()
            } else {
                null
            }
        }.toMap()

        if (scheduleBySourceId.isEmpty()) return chats

        // The fetched start time is stored in endTime for every match group chat whose match id
        // was found.
        return chats.map { item ->
            if (!isMatchGroupChat(item)) return@map item
            val scheduledTime = item.matchId
                ?.takeIf { it.isNotBlank() }
                ?.let(scheduleBySourceId::get)
                ?: return@map item
            item.copy(endTime = scheduledTime)
        }
    }

    private suspend fun enrichPeerProfiles(chats: List<ChatItem>, currentUserId: String?): List<ChatItem> {
        if (chats.isEmpty()) return chats
        // Records which list positions need peer data, so the second pass touches only those
        // items.
        val peerIdByIndex = mutableMapOf<Int, String>()
        // An ordered set removes duplicate peers, so each missing user is requested once in a
        // single batch.
        val missingPeerIds = linkedSetOf<String>()

        chats.forEachIndexed { idx, item ->
            if (isMatchGroupChat(item) || isCircleGroupChat(item)) return@forEachIndexed
            val peerId = resolvePeerId(item, currentUserId)
            if (peerId.isNullOrBlank()) return@forEachIndexed
            // 只有缺少對方暱稱或頭像的聊天才需要查詢個人資料。
            val needsEnrich = item.peerNickname.isNullOrBlank() ||
                item.peerAvatar.isNullOrBlank()
            if (!needsEnrich) return@forEachIndexed
            peerIdByIndex[idx] = peerId
            if (peerId !in peerProfileCache) missingPeerIds += peerId
        }

        if (missingPeerIds.isNotEmpty()) {
            // A failed batch yields an empty map, so every requested id is cached as null and not
            // retried.
            val docs = userRepository.getUsersByIds(missingPeerIds.toList()).getOrNull().orEmpty()
            missingPeerIds.forEach { peerProfileCache[it] = docs[it] }
        }

        return chats.mapIndexed { idx, item ->
            val peerId = peerIdByIndex[idx] ?: return@mapIndexed item
            // Without a profile document, only peerUserId is filled in.
            val peerDoc = peerProfileCache[peerId] ?: return@mapIndexed item.copy(peerUserId = peerId)
            // Blank profile fields become null and replace the item's previous nickname and
            // avatar.
            item.copy(
                peerUserId = peerId,
                peerNickname = peerDoc.nickname.takeIf { it.isNotBlank() },
                peerAvatar = peerDoc.avatar.takeIf { it.isNotBlank() },
            )
        }
    }

    /**
     * 啟動訊息列表即時訂閱；由 ViewModel [viewModelScope] 管理。
     */
    fun ensureChatListSubscription(userId: String) {
        val uid = userId.trim()
        if (uid.isEmpty()) return
        // Calling again for the same user while the job runs does nothing; a different user
        // cancels the old job first.
        if (listSubscriptionUserId == uid && listSubscriptionJob?.isActive == true) return
        listSubscriptionJob?.cancel()
        listSubscriptionUserId = uid
        listSubscriptionJob = viewModelScope.launch {
            chatRepository.observeChatListUpdates(uid).collect { applyRealtimeChatUpdate(uid, it) }
        }
        // The socket is reconnected each time a new collector starts.
        realtimeCookieSocket.forceReconnect()
    }

    private fun isCircleGroupChat(item: ChatItem): Boolean = item.circleId.isNullOrBlank().not()

    /**
     * A null type matches neither value, so such a chat is not a match group.
     */
    private fun isMatchGroupChat(item: ChatItem): Boolean =
        item.type.equals("match_group", ignoreCase = true) ||
            item.type.equals("match", ignoreCase = true)

    private fun loadWithCache() {
        viewModelScope.launch {
            // Without a resolvable user, nothing is loaded and no subscription starts.
            val uid = resolveCurrentUserId() ?: return@launch
            _currentUserId.value = uid
            // The shared memory cache is used only when it belongs to this user; otherwise the
            // local cache is read. An empty result leaves the state as it is.
            val cached = memoryCachedChats?.takeIf { memoryCachedUserId == uid }
                ?: localCache.loadChatItems(uid)?.items
            if (!cached.isNullOrEmpty()) {
                _uiState.update { it.copy(chats = cached) }
            }
            // The cached list is shown first, then the subscription starts, then the refresh
            // replaces the list with server data.
            ensureChatListSubscription(uid)
            refreshSilently()
        }
    }

    private suspend fun processAndEnrichChats(items: List<ChatItem>, currentUserId: String): List<ChatItem> {
        // Blank chat ids are dropped. With a blank current user id every other chat is kept;
        // otherwise a chat needs a null, blank or "active" status and must list the user as a
        // member.
        val filteredItems = items.filter { item ->
            if (item.chatId.isBlank()) return@filter false
            if (currentUserId.isBlank()) return@filter true

            val isValidStatus = item.status.isNullOrBlank() || item.status.equals("active", ignoreCase = true)

            isValidStatus && currentUserId in item.memberIds
        }

        // Match document ids are filled first, then peer profiles, then match start times.
        val newItems = enrichMatchDocIds(filteredItems)
        val peerEnrichedItems = enrichPeerProfiles(newItems, currentUserId)
        return enrichMatchSchedule(peerEnrichedItems)
    }

    /**
     * With the default of 120000 ms, a never-refreshed state (0) or one refreshed 2 minutes ago is
     * stale; one refreshed 90 seconds ago refreshes only if the list is empty. No refresh starts
     * while isLoading is true.
     */
    fun refreshIfStale(maxAgeMs: Long = 2 * 60 * 1000L) {
        val state = _uiState.value
        val now = System.currentTimeMillis()
        val isStale = state.lastRefreshedAt == 0L || now - state.lastRefreshedAt >= maxAgeMs
        if (!state.isLoading && (state.chats.isEmpty() || isStale)) refreshSilently()
    }

    /**
     * A failed fetch is ignored here; isLoading and errorMessage are never touched, unlike
     * refresh.
     */
    fun refreshSilently() {
        viewModelScope.launch {
            val uid = resolveCurrentUserId() ?: return@launch
            _currentUserId.value = uid
            val chats = chatListRepository.fetchList().getOrNull() ?: return@launch
            val processed = processAndEnrichChats(chats, uid)
            val now = System.currentTimeMillis()
            memoryCachedChats = processed
            memoryCachedAt = now
            memoryCachedUserId = uid
            localCache.saveChatItems(uid, processed)
            _uiState.update { it.copy(chats = processed, lastRefreshedAt = now) }
        }
    }

    /**
     * Only successful lookups are cached, so a failed or blank result is queried again on the next
     * call.
     */
    internal suspend fun resolveMatchDocId(sourceId: String): String? {
        matchDocIdCache[sourceId]?.let { return it }
        val matchDocId = matchRepository.getMatchDetail(sourceId).getOrNull()?.id?.takeIf { it.isNotBlank() } ?: return null
        matchDocIdCache[sourceId] = matchDocId
        return matchDocId
    }

    /**
     * Group and circle chats have no single peer. Otherwise an explicit peerUserId wins, and the
     * fallback is the first non-blank member other than the current user.
     */
    private fun resolvePeerId(item: ChatItem, currentUserId: String?): String? {
        if (isMatchGroupChat(item) || isCircleGroupChat(item)) return null
        item.peerUserId?.takeIf { it.isNotBlank() }?.let { return it }
        return item.memberIds.firstOrNull { !it.isNullOrBlank() && it != currentUserId }
    }

    /**
     * The cast throws ClassCastException if accountRepository is not an AppwriteAuthRepository.
     * The in-memory user is tried first, and a fetch is made only when it is missing or blank.
     */
    suspend fun resolveCurrentUserId(): String? {
        val cachedUserId = (accountRepository as AppwriteAuthRepository).currentUser.value?.user_id
        if (!cachedUserId.isNullOrBlank()) return cachedUserId
        return (accountRepository as AppwriteAuthRepository).fetchCurrentUser().getOrNull()?.user_id
    }

    /**
     * Clears only the local cache; the shared memory cache and uiState keep their data.
     */
    fun clearCache() {
        viewModelScope.launch { localCache.clear() }
    }

    fun clearChat(chatId: String, type: String?, status: String?, isActive: Boolean) {
        // Nothing happens before a user id has been resolved. If the chat is not in the list, it
        // is treated as a non-match chat with null match ids.
        val uid = _currentUserId.value ?: return
        val chat = _uiState.value.chats.firstOrNull { it.chatId == chatId }
        val isMatchChat = chat != null && isMatchGroupChat(chat)
        viewModelScope.launch { ChatFlowCoroutine()(isMatchChat, chat?.matchDocId, chat?.matchId, this@ChatListViewModel, uid, chatId) }
    }

    /**
     * Called after the UI has shown errorMessage, so the same error is not shown again.
     */
    fun consumeError() { _uiState.update { it.copy(errorMessage = null) } }

    /**
     * Stops collecting realtime updates for this view model.
     */
    override fun onCleared() {
        listSubscriptionJob?.cancel()
        super.onCleared()
    }

    companion object {
        // 模組級快取，跨 ViewModel 實例共用。
        @Volatile var memoryCachedChats: List<ChatItem>? = null
        @Volatile var memoryCachedAt: Long = 0L
        @Volatile var memoryCachedUserId: String? = null
    }

    /**
     * Unlike refreshSilently, this shows isLoading and puts a fetch failure's message into
     * errorMessage; on success it writes the caches and state the same way.
     */
    fun refresh() {
        viewModelScope.launch {
            val uid = resolveCurrentUserId() ?: return@launch
            _currentUserId.value = uid
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            chatListRepository.fetchList()
                .onSuccess { chats ->
                    val processed = processAndEnrichChats(chats, uid)
                    val now = System.currentTimeMillis()
                    memoryCachedChats = processed
                    memoryCachedAt = now
                    memoryCachedUserId = uid
                    localCache.saveChatItems(uid, processed)
                    _uiState.update { it.copy(isLoading = false, chats = processed, lastRefreshedAt = now) }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(isLoading = false, errorMessage = error.message) }
                }
        }
    }
}
