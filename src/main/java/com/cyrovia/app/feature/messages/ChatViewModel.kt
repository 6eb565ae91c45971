/*
 * Runs one chat screen, direct, circle or match: it finds, opens or creates the chat, loads pages
 * of messages, and merges realtime events and polling results into one uiState message list sorted
 * by createdAt. Outgoing text and media appear first as local SENDING entries with a generated
 * localId, which the server's copy later replaces in place while keeping that localId. Messages
 * built from server documents use the server id as localId as well, so many lookups key on
 * serverId, else localId. initChat starts everything: it loads the current user, then opens or
 * loads the chat, which restarts the realtime subscription and the polling watchdog.
 */
package com.cyrovia.app.feature.messages

import analytics.Analytics
import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import app.chat.MessageAction
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import drawing.node.ResultListener
import media.SelectedMedia
import media.CoilImageEngine
import util.findActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.response.ApiException
import app.messages.cache.ChatFileStore
import app.messages.cache.ChatListCache
import app.messages.cache.DmGate
import app.chat.ui2.ChatInvite
import app.chat.ui2.ChatSources
import app.chat.ui2.ChatUiState
import app.chat.ui2.sendMessageJob
import app.chat.ui2.DmGateLoad
import app.chat.ui2.InviteSender
import app.chat.ui2.ConfirmRequired
import app.chat.ui2.SendFailed
import app.chat.ui2.MessageStatus
import app.chat.ui2.MessageType
import app.chat.ui2.PendingMessage
import app.chat.ui2.UiMessage
import app.chat.ui2.CoverData
import com.cyrovia.app.data.appwrite.AppwriteRealtimeCookieSocket
import com.cyrovia.app.data.appwrite.MessageDocument
import com.cyrovia.app.data.appwrite.UserDocument
import com.cyrovia.app.data.repository.ActivitySignup
import com.cyrovia.app.data.model.MediaDto
import com.cyrovia.app.data.repository.BlockRepository
import com.cyrovia.app.data.repository.ChatRepository
import com.cyrovia.app.data.repository.ChatRepository2
import com.cyrovia.app.data.repository.CircleRepository
import com.cyrovia.app.data.repository.JsonAuthRepository
import com.cyrovia.app.data.repository.MatchRepository
import com.cyrovia.app.data.repository.MessageChangeKind
import com.cyrovia.app.data.repository.ChatVoteTarget as MessageDeleteScope
import com.cyrovia.app.data.repository.MessageRealtimeEvent
import com.cyrovia.app.data.repository.AppLogger
import com.cyrovia.app.data.repository.UploadRepository
import com.cyrovia.app.data.repository.UserRepository
import com.cyrovia.app.data.repository.getCircleChatMeta
import com.cyrovia.app.data.repository.joinCircleChat
import com.cyrovia.app.data.repository.startVote
import com.cyrovia.app.data.repository.updateAnnouncement
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import app.error.ErrorMessages
import gate.dmGateFromError
import java.time.Instant
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media2.MediaCache
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import urls.normalizeMediaUrl

/**
 * Hilt-provided ViewModel that owns all chat screen state. Most changes go through
 * _uiState.update, whose compare-and-set loop reruns the lambda against fresh state when two
 * coroutines update at once. One-shot events go out through shared flows with a buffer of one.
 */
@HiltViewModel
class ChatViewModel @Inject constructor(
    internal val chatRepository: ChatRepository,
    private val messageRepository: JsonAuthRepository,
    private val userRepository: UserRepository,
    private val matchRepository: MatchRepository,
    private val mediaUploadRepository: UploadRepository,
    private val mediaCacheManager: MediaCache,
    internal val circlesRepository: CircleRepository,
    private val realtimeCookieSocket: AppwriteRealtimeCookieSocket,
    private val messagesLocalCache: ChatFileStore,
    internal val directMessageRepository: ChatRepository2,
    private val userBlockRepository: BlockRepository,
    private val inviteSender: InviteSender,
    private val chatListLocalCache: ChatListCache,
    @ApplicationContext internal val context: Context,
) : ViewModel() {

    /**
     * Makes trackDmOpen report dm_open at most once per ViewModel, even though openDirect runs
     * again from refreshDirectGate and reload.
     */
    private var dmOpenTracked = false
    /**
     * Keeps loadMoreHistory to one page request at a time. It is cleared when that request
     * finishes and by resetHistoryState whenever the first page is reloaded.
     */
    private var isLoadingMoreHistory = false
    /**
     * Written by the subscription collector and read by the watchdog coroutine. It is marked
     * Volatile so the watchdog sees the newest timestamp. restartSubscription sets it to "now", so
     * a fresh subscription gets a full quiet window before polling begins.
     */
    @Volatile private var lastRealtimeEventAt: Long = 0L
    /**
     * The invite held between a ConfirmRequired outcome and confirmInvite. It is cleared on
     * success and by closeInvite and dismissInviteConfirm, which turns a later confirmInvite into
     * a no-op.
     */
    private var pendingInvite: PendingMessage? = null
    /**
     * Both jobs are replaced, with the old one cancelled first, by restartSubscription and
     * startPollingWatchdog, and both are cancelled in onCleared.
     */
    private var pollingFallbackJob: Job? = null
    private var subscriptionJob: Job? = null

    /**
     * Internal rather than private so module code that is handed this ViewModel, such as
     * sendMessageJob, can reach the state.
     */
    internal val _uiState = MutableStateFlow(ChatUiState())
    val uiState: StateFlow<ChatUiState> = _uiState.asStateFlow()
    private val _currentUserId = MutableStateFlow<String?>(null)
    val currentUserId: StateFlow<String?> = _currentUserId.asStateFlow()
    /**
     * Upload progress from 0 to 1, keyed by the message's localId. Only video sends add entries.
     * Entries are removed on delivery, on upload failure, on recall and on removal.
     */
    private val _mediaProgress = MutableStateFlow<Map<String, Float>>(emptyMap())
    val mediaProgress: StateFlow<Map<String, Float>> = _mediaProgress.asStateFlow()
    /**
     * Signup lists keyed by activity id. Each successful load replaces that activity's list and
     * leaves the other activities' lists alone.
     */
    private val _activitySignups = MutableStateFlow<Map<String, List<ActivitySignup>>>(emptyMap())
    val activitySignups: StateFlow<Map<String, List<ActivitySignup>>> = _activitySignups.asStateFlow()
    /**
     * Holds the activity id whose signup or cancellation is running, or null when idle. It is
     * reset in a finally block, so it also clears after a failure.
     */
    private val _loadingActivitySignupId = MutableStateFlow<String?>(null)
    val loadingActivitySignupId: StateFlow<String?> = _loadingActivitySignupId.asStateFlow()
    /**
     * Holds the target user id whose signup is being removed, not the activity id.
     */
    private val _removingSignupId = MutableStateFlow<String?>(null)
    val removingSignupId: StateFlow<String?> = _removingSignupId.asStateFlow()
    /**
     * Changed optimistically by signupCircleActivity and cancelCircleActivitySignup after the
     * repository call returns, and replaced wholesale by refreshMySignedUpActivityIds.
     */
    private val _mySignedUpActivityIds = MutableStateFlow<Set<String>>(emptySet())
    val mySignedUpActivityIds: StateFlow<Set<String>> = _mySignedUpActivityIds.asStateFlow()

    /**
     * A buffer of one lets tryEmit succeed from non-suspending code. When nothing is collecting,
     * the value is simply dropped, since there is no replay. observeBadges consumes these chat
     * ids.
     */
    private val _markReadEvents = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val markReadEvents: SharedFlow<String> = _markReadEvents.asSharedFlow()
    private val _toastEvents = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val toastEvents: SharedFlow<String> = _toastEvents.asSharedFlow()

    /**
     * The offset for the next history page. 0 before the first page; null once a short page shows
     * there is no older history, which stops loadMoreHistory.
     */
    private var nextMessageOffset: Int? = 0

    /**
     * Text pushed into the composer: a rejected direct message's text, an empty string to clear it
     * after a confirmed send, and a message's text on reply.
     */
    internal val _draftEvents = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val draftEvents: SharedFlow<String> = _draftEvents.asSharedFlow()
    private val _closeEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val closeEvents: SharedFlow<Unit> = _closeEvents.asSharedFlow()
    /**
     * The analytics source. initChat restricts it to ChatSources.allowed and uses "other" for
     * anything else, including null.
     */
    private var chatSource = "other"

    /**
     * Because this getter returns true, direct chats go through openDirect, and text sends and
     * forwards take the guarded path.
     */
    val guardEnabled: Boolean
        get() = true

    /**
     * Passed as the confirmed argument on a first send or invite attempt. confirmPendingSend and
     * confirmInvite pass true instead.
     */
    val initialConfirm: Boolean?
        get() = null

    private val inviteEnabled: Boolean
        get() = true

    /**
     * Appends and then re-sorts by createdAt, so an optimistic entry lands in time order. sortedBy
     * is stable, so equal timestamps keep their arrival order. The sender's avatar is fetched as
     * well.
     */
    private fun addLocalMessage(message: UiMessage) {
        _uiState.update { state ->
            state.copy(messages = (state.messages + message).sortedBy { it.createdAt })
        }
        requestAvatarForUsers(setOf(message.senderId))
    }

    /**
     * Builds an optimistic SENDING message for the guarded send path. It needs a non-blank current
     * user and chatId; otherwise it sets an error and returns null, and callers stop there. The
     * peer id is left null when blank.
     */
    private fun addPendingMessage(type: MessageType, content: String): UiMessage? {
        val userId = _currentUserId.value
        if (userId != null && !userId.isBlank()) {
            val chatId = _uiState.value.chatId
            if (chatId != null && !chatId.isBlank()) {
                val now = System.currentTimeMillis()
                val localId = generateLocalId()
                val targetId = _uiState.value.targetUserId?.takeIf { !it.isBlank() }
                val message = UiMessage(
                    localId = localId,
                    senderId = userId,
                    targetId = targetId,
                    contentType = type,
                    contentText = content,
                    createdAt = now,
                    createdAtIso = toIsoString(now),
                    localStatus = MessageStatus.SENDING,
                )
                addLocalMessage(message)
                return message
            }
        }
        // Reached when either id is missing or blank. The text surfaces through
        // uiState.errorMessage until consumeError clears it.
        setError("\u65e0\u6cd5\u53d1\u9001\u6d88\u606f\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
        return null
    }

    // 实时新消息：已有同一服务端 id 时不改动；否则优先替换本端仍在发送中的同内容本地消息。
    private fun applyIncomingMessage(
        message: UiMessage,
        currentUserId: String?,
        fallbackTargetUserId: String?,
    ) {
        // Done inside update so the duplicate check and the replacement see the same snapshot. A
        // concurrent change makes the lambda rerun, so the echo is not lost.
        _uiState.update { state ->
            if (state.messages.any { it.serverId == message.serverId }) return@update state
            // This finds the optimistic copy this echo replaces. It must still be SENDING and have
            // the same type; text must also match exactly. Media of the same type matches whatever
            // its content, so the earliest pending image or video in time order is taken. The echo
            // must come from the same sender as the pending entry.
            val existingIndex = state.messages.indexOfFirst { existing ->
                val sameSender = existing.senderId == message.senderId
                val sending = existing.localStatus == MessageStatus.SENDING
                val sameContent = existing.contentType == message.contentType &&
                    (message.contentType != MessageType.TEXT || existing.contentText == message.contentText)
                sameSender && sending && sameContent
            }
            // Example: a local text "hi" is SENDING from me; an echo "hi" from me replaces it in
            // place as SENT and keeps its localId. An echo "hi!" matches nothing and is appended
            // as a new message.
            val updated = if (existingIndex >= 0) {
                val existing = state.messages[existingIndex]
                state.messages.toMutableList().also {
                    // Keeping the local localId keeps UI keys and mediaProgress entries valid.
                    // Fields the echo lacks, such as blank text or null media, are taken from the
                    // optimistic copy, so a local preview survives.
                    it[existingIndex] = message.copy(
                        localId = existing.localId,
                        senderId = if (existing.senderId == currentUserId) existing.senderId else message.senderId,
                        contentText = message.contentText.ifBlank { existing.contentText },
                        mediaUrl = message.mediaUrl ?: existing.mediaUrl,
                        mediaPreviewUri = message.mediaPreviewUri ?: existing.mediaPreviewUri,
                        localStatus = MessageStatus.SENT,
                        mediaResolved = message.mediaResolved ?: existing.mediaResolved,
                    )
                }
            } else {
                state.messages + message
            }
            // The peer id is filled from the fallback only if state had none, so a known target is
            // never replaced by an event.
            state.copy(
                messages = updated.sortedBy { it.createdAt },
                targetUserId = state.targetUserId ?: fallbackTargetUserId,
            )
        }
        // Persists after the update, so the saved snapshot already contains the merged message.
        persistMessagesAsync(_uiState.value.chatId)
    }

    // 更新事件只替换已有消息，不重新创建一条消息。
    private fun applyIncomingUpdate(message: UiMessage) {
        // Finds the message by serverId, or by a localId equal to the incoming server id; both
        // hold for messages built by toUiMessage. Unknown messages are ignored rather than added.
        // A rejected update sets MODERATION_REJECTED; otherwise the local status is kept. The list
        // is not re-sorted here.
        _uiState.update { state ->
            val index = state.messages.indexOfFirst { it.serverId == message.serverId || it.localId == message.serverId }
            if (index >= 0) {
                val existing = state.messages[index]
                val updated = state.messages.toMutableList()
                updated[index] = message.copy(
                    localId = existing.localId,
                    localStatus = if (message.isRejected) MessageStatus.MODERATION_REJECTED else existing.localStatus,
                )
                state.copy(messages = updated)
            } else {
                state
            }
        }
        persistMessagesAsync(_uiState.value.chatId)
    }

    fun clearMediaProgress(key: String) {
        // Returns the same map when the key is absent, so the flow value does not change.
        _mediaProgress.update { current -> if (key in current) current - key else current }
    }

    @Throws(JSONException::class)
    private fun copyJsonArray(source: JSONObject, target: JSONObject, key: String) {
        val array = source.optJSONArray(key) ?: return
        target.put(key, JSONArray(array.toString()))
    }

    /**
     * Marks the open sheet as sending and clears its error, then sends. SendFailed shows the
     * error. ConfirmRequired shows the confirm step and keeps pendingInvite for confirmInvite. Any
     * other outcome counts as success and closes the sheet.
     */
    private fun deliverInvite(invite: PendingMessage, confirmed: Boolean?) {
        _uiState.update { state ->
            val current = state.invite
            if (current != null) {
                state.copy(invite = current.copy(isSending = true, errorMessage = null))
            } else {
                state
            }
        }
        viewModelScope.launch {
            // Set before the send so that a ConfirmRequired outcome leaves the invite ready for
            // confirmInvite to deliver again.
            pendingInvite = invite
            // The use case records chat_send and, while the gate is locked, dm_greet itself.
            when (val outcome = inviteSender.sendMessage(invite, confirmed, chatSource)) {
                is SendFailed -> updateInvite { it.copy(isSending = false, errorMessage = outcome.message) }
                is ConfirmRequired -> updateInvite { it.copy(isSending = false, showConfirm = true, errorMessage = outcome.message) }
                else -> {
                    pendingInvite = null
                    closeInvite()
                }
            }
        }
    }

    // 先尝试解析已有单聊会话；只有找不到时才创建新的 chatId。
    suspend fun ensureChatId() {
        // Returns without touching state when either id is missing. Otherwise it shows loading and
        // looks up an existing direct chat. A found id goes to loadInitialMessages. Finding none
        // creates a chat, stores its id and starts the subscription without loading a page.
        val userId = _currentUserId.value
        val peerId = _uiState.value.targetUserId
        if (userId.isNullOrBlank() || peerId.isNullOrBlank()) return

        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        val resolved = chatRepository.findDirectChatId(userId, peerId)
        resolved.onSuccess { existingId ->
            if (!existingId.isNullOrBlank()) {
                loadInitialMessages(existingId)
                // onSuccess is inline, so this return leaves ensureChatId itself and skips both
                // the creation below and the onFailure block.
                return
            }
            // Reached when the lookup succeeded but returned a null or blank id.
            chatRepository.createDirectChat(userId, peerId)
                .onSuccess { createdId ->
                    _uiState.update { it.copy(isLoading = false, chatId = createdId) }
                    restartSubscription(createdId)
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            errorMessage = ErrorMessages.resolveMessage(0, "chat_create_session", null, error),
                        )
                    }
                }
        }
        // Runs only when the lookup itself failed. Failures while creating the chat are handled by
        // the inner onFailure above.
        resolved.onFailure { error ->
            _uiState.update {
                it.copy(
                    isLoading = false,
                    errorMessage = ErrorMessages.resolveMessage(0, "chat_load_session", null, error),
                )
            }
        }
    }

    /**
     * Follows the same rule as ensureChatId but only returns a Result and does not touch state. A
     * non-blank found id gives success, a failed lookup passes on its failure, and finding nothing
     * returns createDirectChat's result.
     */
    private suspend fun ensureDirectChatId(userId: String, peerId: String): Result<String> {
        val found = chatRepository.findDirectChatId(userId, peerId)
        found.getOrNull()?.takeIf { !it.isBlank() }?.let { return Result.success(it) }
        found.exceptionOrNull()?.let { return Result.failure(it) }
        return chatRepository.createDirectChat(userId, peerId)
    }

    /** 补拉对方资料；头像和昵称都已有时不重复请求。 */
    suspend fun ensurePeerProfile() {
        // Does nothing until a chatId exists. The peer is targetUserId, else the first sender or
        // target in the messages that is non-blank and not me.
        val current = _uiState.value
        val myId = _currentUserId.value
        if (current.chatId == null) return

        val peerId = current.targetUserId
            ?: current.messages.flatMap { listOfNotNull(it.senderId, it.targetId) }.firstOrNull { id ->
                !id.isBlank() && id != myId
            }
        if (peerId.isNullOrBlank()) return
        // Skips the fetch only when both avatar and nickname are known. For example, a known
        // avatar with a null nickname still fetches.
        if (current.avatarMap[peerId].orEmpty().isNotBlank() && !current.peerNickname.isNullOrBlank()) return

        // A peer missing from the response still gets an empty avatar entry. An existing
        // targetUserId or nickname is never overwritten.
        userRepository.getUsersByIds(listOf(peerId)).onSuccess { byId ->
            val peer = byId[peerId]
            _uiState.update { state ->
                state.copy(
                    avatarMap = state.avatarMap + (peerId to (peer?.avatar ?: "")),
                    targetUserId = state.targetUserId ?: peerId,
                    peerNickname = state.peerNickname ?: peer?.nickname,
                )
            }
        }
    }

    /**
     * Only an ApiException carrying a result produces a toast; other failures end silently.
     */
    private fun forwardGuarded(targetUserId: String, message: UiMessage) {
        viewModelScope.launch {
            chatRepository.forwardGuarded(targetUserId, message)
                .onFailure { error ->
                    (error as? ApiException)?.result?.let { showToastMessage(it.userMessage()) }
                }
        }
    }

    fun generateLocalId(): String {
        return UUID.randomUUID().toString()
    }

    /**
     * Runs cover extraction on the IO dispatcher so the caller's thread is not blocked.
     */
    suspend fun generateVideoCover(uri: Uri): CoverData {
        return withContext(Dispatchers.IO) {
            mediaUploadRepository.generateVideoCover(context, uri)
        }
    }

    /**
     * Maps a guarded send failure to an outcome. A non-API error marks the message FAILED. Code
     * 4001 marks it rejected. NOT_CHAT_MEMBER in a circle joins once and resends. CHAT_INVALID
     * removes it and refreshes the gate. DM_, MATCH_INVITE and USER_SANCTIONED codes remove it and
     * update the gate. Other codes mark it FAILED. The rest remove it and close the screen.
     */
    suspend fun handleGuardedFailure(
        error: Throwable,
        message: UiMessage,
        moderationKind: String,
        content: String,
        mediaId: String?,
        confirmed: Boolean?,
        retriedAfterJoin: Boolean,
    ) {
        val apiError = (error as? ApiException)?.result
        if (apiError == null) {
            updateMessageStatus(message.localId, MessageStatus.FAILED)
            return
        }
        val code = apiError.errorCode
        val circleId = _uiState.value.circleId
        // Checked before any string code, so it decides the outcome whatever errorCode says. The
        // message stays in the list, marked rejected.
        if (apiError.numericCode == 4001) {
            updateMessageStatus(message.localId, MessageStatus.MODERATION_REJECTED)
            setError(apiError.userMessage())
            return
        }
        // 圈聊非成员时先加入圈子会话再重发一次。
        if (code == "NOT_CHAT_MEMBER" && !circleId.isNullOrBlank() && !retriedAfterJoin) {
            // The resend passes retriedAfterJoin = true, so a second NOT_CHAT_MEMBER falls through
            // to the removal and close at the end. A failed join removes the message instead.
            runCatching { circlesRepository.joinCircleChat(circleId) }
                .onSuccess {
                    sendGuarded(message, moderationKind, content, mediaId, confirmed, true)
                }
                .onFailure {
                    removeMessage(message.localId)
                    showToastMessage(apiError.userMessage())
                }
            return
        }
        // Everything except NOT_CHAT_MEMBER and CHAT_NOT_FOUND is handled in this block. Those
        // two, including NOT_CHAT_MEMBER outside a circle or after one retry, reach the end.
        if (code != "NOT_CHAT_MEMBER" && code != "CHAT_NOT_FOUND") {
            if (code == "CHAT_INVALID") {
                removeMessage(message.localId)
                showToastMessage(apiError.userMessage())
                refreshDirectGate()
                return
            }
            // A null code fails this test and lands in the generic FAILED branch below.
            if (code != null && (code.startsWith("DM_") || code.startsWith("MATCH_INVITE") || code == "USER_SANCTIONED")) {
                removeMessage(message.localId)
                val gate = dmGateFromError(apiError)
                if (gate != null) {
                    _uiState.update { it.copy(dmGate = gate) }
                }
                // Only text is put back into the composer; media content is not restored.
                if (moderationKind == "text") {
                    _draftEvents.tryEmit(content)
                }
                showToastMessage(apiError.userMessage())
                return
            }
            updateMessageStatus(message.localId, MessageStatus.FAILED)
            showToastMessage(apiError.userMessage())
            return
        }
        // Both chat-missing cases remove the message, toast, and ask the screen to close through
        // closeEvents.
        removeMessage(message.localId)
        showToastMessage(apiError.userMessage())
        _closeEvents.tryEmit(Unit)
    }

    /**
     * Builds the UI message before branching. The peer falls back to the first member other than
     * me. Only CREATED and UPDATED change the list, but avatar and media prefetch run for every
     * kind. Only a CREATED event from someone else marks the chat read.
     */
    fun handleRealtimeEvent(event: MessageRealtimeEvent, chatId: String) {
        val document = event.document
        val kind = event.type
        val currentUserId = _currentUserId.value
        val fallbackTargetUserId = _uiState.value.targetUserId ?: document.member_ids.firstOrNull { it != currentUserId }
        val incoming = toUiMessage(document, currentUserId, fallbackTargetUserId)
        when (kind) {
            MessageChangeKind.CREATED -> applyIncomingMessage(incoming, currentUserId, fallbackTargetUserId)
            MessageChangeKind.UPDATED -> applyIncomingUpdate(incoming)
            else -> Unit
        }
        requestAvatarForUsers(setOf(incoming.senderId))
        prefetchMediaForMessages(listOf(incoming))
        if (kind == MessageChangeKind.CREATED && document.sender_id != currentUserId) {
            // 收到对端新消息后把当前会话置已读。
            markChatRead(chatId)
        }
    }

    /**
     * Sends a server document through the same echo matching as a realtime CREATED event, so a
     * matching SENDING entry is replaced rather than duplicated.
     */
    fun insertServerMessage(document: MessageDocument) {
        applyIncomingMessage(
            toUiMessage(document, _currentUserId.value, _uiState.value.targetUserId),
            _currentUserId.value,
            _uiState.value.targetUserId,
        )
    }

    /**
     * Failures are ignored and leave the previous metadata. circleUserStatus comes from the member
     * whose id equals the current user, or null when absent or not yet loaded.
     */
    fun loadCircleChatMeta(circleId: String) {
        viewModelScope.launch {
            runCatching { circlesRepository.getCircleChatMeta(circleId) }
                .onSuccess { meta ->
                    _uiState.update {
                        it.copy(
                            circleName = meta.name,
                            circleMembers = meta.members,
                            circleAnnouncement = meta.announcement,
                            circleActivities = meta.activities,
                            circleUserStatus = meta.members.firstOrNull { m -> m.userId == _currentUserId.value }?.status,
                        )
                    }
                }
        }
    }

    /**
     * Skips a blank or whitespace id. It resets paging, then fetches the newest 30 at offset 0 and
     * replaces the message list with that page rather than merging. After success it persists,
     * fetches avatars and media, restarts the subscription and marks the chat read, in that order.
     */
    fun loadInitialMessages(chatId: String, showLoading: Boolean = true) {
        val normalizedChatId = chatId.trim()
        if (normalizedChatId.isEmpty()) {
            Log.w("ChatViewModel", "chatId is blank, skip loadInitialMessages")
            return
        }
        resetHistoryState()
        viewModelScope.launch {
            if (showLoading) {
                _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            }
            messageRepository.fetchMessages(normalizedChatId, 30, 0)
                .onSuccess { page ->
                    val currentUserId = _currentUserId.value
                    val targetUserId = _uiState.value.targetUserId
                    val loaded = page.messages.map { toUiMessage(it, currentUserId, targetUserId) }
                    // Example: 30 messages gives a next offset of 30; 17 messages gives null, so
                    // no older history is requested.
                    nextMessageOffset = if (page.messages.size < 30) null else page.messages.size
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            chatId = normalizedChatId,
                            messages = loaded.sortedBy { message -> message.createdAt },
                        )
                    }
                    persistMessagesAsync(normalizedChatId)
                    requestAvatarsForMessages(loaded)
                    prefetchMediaForMessages(loaded)
                    restartSubscription(normalizedChatId)
                    markChatRead(normalizedChatId)
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            errorMessage = ErrorMessages.resolveMessage(0, "chat_load_messages", null, error),
                        )
                    }
                }
        }
    }

    /**
     * Matches substrings of the exception message in a fixed order, and the first hit wins. A null
     * message counts as empty and gets the generic fallback text.
     */
    fun mapActivitySignupError(e: Exception): String {
        val message = e.message ?: ""
        if (message.contains("Unauthorized")) {
            return "\u9700\u8981\u91cd\u65b0\u767b\u5f55"
        }
        if (message.contains("not a circle member")) {
            return "\u4f60\u4e0d\u662f\u672c\u7403\u5708\u6210\u5458"
        }
        if (message.contains("activity is full")) {
            return "\u6d3b\u52a8\u540d\u989d\u5df2\u6ee1"
        }
        if (message.contains("activity not found")) {
            return "\u6d3b\u52a8\u4e0d\u5b58\u5728\u6216\u5df2\u5220\u9664"
        }
        return "\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5"
    }

    /**
     * Follows the same substring mapping for manager actions; only "manager only" differs from the
     * signup mapping.
     */
    fun mapManagerError(e: Exception): String {
        val message = e.message ?: ""
        if (message.contains("Unauthorized")) {
            return "\u9700\u8981\u91cd\u65b0\u767b\u5f55"
        }
        if (message.contains("manager only")) {
            return "\u4f60\u6ca1\u6709\u7ba1\u7406\u6743\u9650"
        }
        if (message.contains("activity not found")) {
            return "\u6d3b\u52a8\u4e0d\u5b58\u5728\u6216\u5df2\u5220\u9664"
        }
        return "\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5"
    }

    /**
     * Checks for a user before launching and reads the id again inside. Only a successful mark
     * emits the chat id on markReadEvents.
     */
    fun markChatRead(chatId: String) {
        if (_currentUserId.value == null) return
        viewModelScope.launch {
            val userId = _currentUserId.value ?: return@launch
            messageRepository.markChatRead(chatId, userId)
                .onSuccess { _markReadEvents.tryEmit(chatId) }
        }
    }

    /**
     * Keeps the message in the list but clears its text and media and flags it recalled.
     * prefetchMediaForMessages then skips it. Its progress entry is dropped and the list is saved.
     */
    fun markMessageRecalled(localId: String) {
        _uiState.update { state ->
            state.copy(
                messages = state.messages.map { message ->
                    if (message.localId == localId) {
                        message.copy(
                            contentText = "",
                            mediaId = null,
                            mediaUrl = null,
                            mediaPreviewUri = null,
                            isRecalled = true,
                            status = "recalled",
                        )
                    } else {
                        message
                    }
                },
            )
        }
        clearMediaProgress(localId)
        persistMessagesAsync(_uiState.value.chatId)
    }

    /**
     * Two independent coroutines: one refreshes blocked ids from the server once, and the other
     * mirrors blockedIdsFlow into blockedByMe for as long as viewModelScope lives.
     */
    private fun observeLocalBlock(peerId: String) {
        viewModelScope.launch {
            userBlockRepository.syncBlockedIds()
        }
        viewModelScope.launch {
            userBlockRepository.blockedIdsFlow.collect { ids ->
                _uiState.update { it.copy(blockedByMe = peerId in ids) }
            }
        }
    }

    /**
     * Replaces the optimistic entry with the delivered document, matched by localId, and records
     * chat_send. If the server's chat id differs from the one held before, that chat's first page
     * is reloaded without a spinner.
     */
    fun onMessageDelivered(localId: String, document: MessageDocument) {
        trackChatSend()
        val previousChatId = _uiState.value.chatId
        val serverChatId = document.chat_id
        val currentUserId = _currentUserId.value
        val delivered = toUiMessage(document, currentUserId, _uiState.value.targetUserId)
        _uiState.update { state ->
            val pending = state.messages.firstOrNull { it.localId == localId }
            // The sender is chosen in order: the document's non-blank sender, the pending entry's
            // sender, the current user, then an empty string.
            val senderId = delivered.senderId.takeIf { !it.isBlank() }
                ?: pending?.senderId
                ?: currentUserId
                ?: ""
            val updated = state.messages.map { message ->
                if (message.localId == localId) {
                    delivered.copy(
                        localId = localId,
                        senderId = senderId,
                        contentText = delivered.contentText.ifBlank { message.contentText },
                        mediaUrl = delivered.mediaUrl ?: message.mediaUrl,
                        mediaPreviewUri = delivered.mediaPreviewUri ?: message.mediaPreviewUri,
                        localStatus = MessageStatus.SENT,
                        mediaResolved = delivered.mediaResolved ?: message.mediaResolved,
                    )
                } else {
                    message
                }
            }
            // chatId is filled from the server only when state had none.
            state.copy(messages = updated, chatId = state.chatId ?: serverChatId)
        }
        clearMediaProgress(localId)
        prefetchMediaForMessages(listOf(delivered))
        persistMessagesAsync(_uiState.value.chatId ?: serverChatId)
        // Example: before the first send previousChatId is null and the document says "c1", so
        // "c1" is loaded quietly. A blank server id never triggers a load.
        if (previousChatId != serverChatId && !serverChatId.isBlank()) {
            loadInitialMessages(serverChatId, false)
        }
    }

    /**
     * With a known chat id, messages load at once while the open call runs; without one, only a
     * spinner shows. On success the gate is stored. If the server returns a different chat id,
     * that chat is loaded, with a spinner only when none was known.
     */
    suspend fun openDirect(peerId: String, existingChatId: String?) {
        if (existingChatId != null) {
            loadInitialMessages(existingChatId)
        } else {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        }
        val result = directMessageRepository.openDirectChat(peerId)
        result.onSuccess { opened ->
            _uiState.update { state ->
                state.copy(
                    isLoading = if (existingChatId == null) false else state.isLoading,
                    dmGate = opened.gate,
                    openErrorCode = null,
                    openErrorMessage = null,
                    dmGateLoad = DmGateLoad.Loaded,
                )
            }
            if (opened.chatId != existingChatId) {
                loadInitialMessages(opened.chatId, existingChatId == null)
                // Sets chatId right away for a new chat, since loadInitialMessages only writes it
                // after its fetch succeeds.
                if (existingChatId == null) {
                    _uiState.update { it.copy(chatId = opened.chatId) }
                }
            }
            trackDmOpen(opened.gate)
        }
        // On failure the gate is taken from the API error when possible. Without a known chat, the
        // error code and message are stored for the screen. With one, the previous gate is kept,
        // and the load counts as Loaded if any gate is known.
        result.onFailure { error ->
            val apiError = (error as? ApiException)?.result
            val gate = if (apiError != null) dmGateFromError(apiError) else null
            val gateLoad = if (gate != null) DmGateLoad.Loaded else DmGateLoad.Failed
            if (existingChatId == null) {
                _uiState.update { state ->
                    state.copy(
                        isLoading = false,
                        dmGate = gate,
                        openErrorCode = apiError?.errorCode,
                        openErrorMessage = apiError?.userMessage()
                            ?: "\u7f51\u7edc\u4e0d\u592a\u7a33\u5b9a\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5",
                        dmGateLoad = gateLoad,
                    )
                }
            } else {
                _uiState.update { state ->
                    state.copy(
                        dmGate = gate ?: state.dmGate,
                        dmGateLoad = if (state.dmGate != null) DmGateLoad.Loaded else gateLoad,
                    )
                }
            }
        }
    }

    /**
     * Returns null for null or unparsable input; ISO-8601 instants such as "2020-01-01T00:00:00Z"
     * parse.
     */
    private fun parseIsoTimeToMillis(value: String?): Long? {
        if (value == null) return null
        return runCatching { Instant.parse(value).toEpochMilli() }.getOrNull()
    }

    /**
     * Returns null for null, blank or malformed JSON, so callers can treat every such case as
     * missing data.
     */
    private fun parseVoteExtraData(value: String?): JSONObject? {
        val raw = value?.takeIf { !it.isBlank() } ?: return null
        return runCatching { JSONObject(raw) }.getOrNull()
    }

    /**
     * Takes the message snapshot before launching, so the save stores the list as of this call. It
     * skips when the chat or the user id is missing or blank.
     */
    fun persistMessagesAsync(chatId: String?) {
        val normalizedChatId = chatId?.trim() ?: ""
        val userId = _currentUserId.value?.trim() ?: ""
        if (normalizedChatId.isEmpty() || userId.isEmpty()) return
        val snapshot = _uiState.value.messages
        viewModelScope.launch {
            messagesLocalCache.saveMessages(userId, normalizedChatId, snapshot)
        }
    }

    // 预取图片消息和视频封面。
    fun prefetchMediaForMessages(messages: List<UiMessage>) {
        // Collects image URLs and video cover URLs, with the video URL when there is no cover. It
        // skips recalled and deleted_all messages. URLs are trimmed and normalised, and for the
        // two hosts checked below "/feed480" is appended once. If normalising returns null, the
        // trimmed URL is used. Only http(s) URLs are prefetched.
        val urls = messages
            .filter { !it.isRecalled && it.status != "deleted_all" }
            .mapNotNull { message ->
                when (message.contentType) {
                    MessageType.IMAGE -> message.mediaUrl
                    MessageType.VIDEO -> message.mediaResolved?.coverUrl ?: message.mediaUrl
                    else -> null
                }
            }
            .map { it.trim() }
            .map { url ->
                val resized = normalizeMediaUrl(url)?.let { normalized ->
                    if ((normalized.contains("://media.example") || normalized.contains("://share.example")) &&
                        !normalized.contains("/feed480")
                    ) {
                        normalized + "/feed480"
                    } else {
                        normalized
                    }
                }
                resized ?: url
            }
            .filter { it.startsWith("http") }
        // An empty result makes no prefetch call at all.
        if (urls.isEmpty()) return
        mediaCacheManager.prefetchMedia(urls)
    }

    /**
     * Replaces the whole set on success. Failures and a missing user leave it unchanged.
     */
    suspend fun refreshMySignedUpActivityIds(activityIds: List<String>) {
        val userId = _currentUserId.value ?: return
        runCatching { circlesRepository.getMySignedUpActivityIds(activityIds, userId) }
            .onSuccess { ids -> _mySignedUpActivityIds.value = ids }
    }

    /**
     * Removes by localId, then drops its progress and saves. Messages are never matched by
     * serverId here.
     */
    fun removeMessage(localId: String) {
        _uiState.update { state ->
            state.copy(messages = state.messages.filter { it.localId != localId })
        }
        clearMediaProgress(localId)
        persistMessagesAsync(_uiState.value.chatId)
    }

    /**
     * Drops blank ids and skips the call when none remain. Each returned user's avatar is merged
     * in, with null stored as "". Users missing from the response get no entry.
     */
    private fun requestAvatarForUsers(userIds: Set<String>) {
        val ids = userIds.filter { !it.isBlank() }.toSet()
        if (ids.isEmpty()) return
        viewModelScope.launch {
            userRepository.getUsersByIds(ids.toList()).onSuccess { byId ->
                _uiState.update { state ->
                    state.copy(avatarMap = state.avatarMap + byId.mapValues { (_, user) -> user.avatar ?: "" })
                }
            }
        }
    }

    /**
     * Always adds the current user and the peer when known, besides every sender; the set removes
     * duplicates before the request.
     */
    fun requestAvatarsForMessages(messages: List<UiMessage>) {
        val userIds = buildSet {
            for (message in messages) {
                add(message.senderId)
            }
            val userId = _currentUserId.value
            if (userId != null && !userId.isBlank()) {
                add(userId)
            }
            val targetUserId = _uiState.value.targetUserId
            if (targetUserId != null && !targetUserId.isBlank()) {
                add(targetUserId)
            }
        }
        requestAvatarForUsers(userIds)
    }

    /**
     * Called before each first-page load, so paging starts again from offset 0 and a stale
     * in-flight flag cannot block loadMoreHistory.
     */
    private fun resetHistoryState() {
        nextMessageOffset = 0
        isLoadingMoreHistory = false
    }

    /**
     * Only IllegalArgumentException messages equal to the two size codes get fixed texts. Anything
     * else shows the exception's own message, or a generic text when it has none.
     */
    fun resolveVideoError(e: Throwable): String {
        val code = (e as? IllegalArgumentException)?.message
        if (code == "VIDEO_TOO_LONG") {
            return "\u89c6\u9891\u4e0d\u80fd\u8d85\u8fc7 3 \u5206\u949f"
        }
        if (code == "VIDEO_TOO_LARGE") {
            return "\u89c6\u9891\u4e0d\u80fd\u8d85\u8fc7 1GB"
        }
        return e.message ?: "\u89c6\u9891\u53d1\u9001\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"
    }

    // 实时订阅推动增量更新，同时启动轮询兜底。
    fun restartSubscription(chatId: String) {
        // Cancels both old jobs first, so only one collector and one watchdog run per ViewModel.
        // The timestamp is set before the new collector starts, so the watchdog waits a full
        // window. The socket is forced to reconnect after the collector is launched.
        subscriptionJob?.cancel()
        pollingFallbackJob?.cancel()
        lastRealtimeEventAt = System.currentTimeMillis()
        subscriptionJob = viewModelScope.launch {
            chatRepository.subscribeMessages(chatId).collect { event ->
                lastRealtimeEventAt = System.currentTimeMillis()
                handleRealtimeEvent(event, chatId)
            }
        }
        realtimeCookieSocket.forceReconnect()
        startPollingWatchdog(chatId)
    }

    /**
     * Only ever sets incomingGreetingPending to true; a missing or blank cached greeting leaves it
     * as it is.
     */
    private fun restoreGreetingFromCache(chatId: String?) {
        val cachedChatId = chatId?.takeIf { !it.isBlank() } ?: return
        viewModelScope.launch {
            val greeting = chatListLocalCache.readPendingGreeting(cachedChatId)
            if (!greeting.isNullOrBlank()) {
                _uiState.update { it.copy(incomingGreetingPending = true) }
            }
        }
    }

    /**
     * Does nothing without a chatId. The gate is read now, at call time, and the send itself runs
     * in sendMessageJob with this ViewModel, which can report back through handleGuardedFailure
     * with the same arguments.
     */
    private fun sendGuarded(
        message: UiMessage,
        moderationKind: String,
        content: String,
        mediaId: String?,
        confirmed: Boolean?,
        retriedAfterJoin: Boolean = false,
    ) {
        val chatId = _uiState.value.chatId ?: return
        val gate = _uiState.value.dmGate
        viewModelScope.launch {
            sendMessageJob(this@ChatViewModel, chatId, moderationKind, content, mediaId, confirmed, message, gate, retriedAfterJoin)
        }
    }

    /**
     * Shows the local URI as both the media URL and the preview, uploads, attaches the uploaded
     * media, then sends. A failure in either step marks the message FAILED. Images get no progress
     * entries.
     */
    private fun sendImageMessage(uri: Uri, type: MessageType) {
        val userId = _currentUserId.value
        val chatId = _uiState.value.chatId
        if (userId != null && !userId.isBlank() && chatId != null && !chatId.isBlank()) {
            val targetId = _uiState.value.targetUserId?.takeIf { !it.isBlank() }
            val now = System.currentTimeMillis()
            val message = UiMessage(
                localId = generateLocalId(),
                senderId = userId,
                targetId = targetId,
                contentType = type,
                contentText = "",
                mediaUrl = uri.toString(),
                mediaPreviewUri = uri.toString(),
                createdAt = now,
                createdAtIso = toIsoString(now),
                localStatus = MessageStatus.SENDING,
            )
            addLocalMessage(message)
            viewModelScope.launch {
                runCatching { mediaUploadRepository.uploadImage(uri) }
                    .onSuccess { media ->
                        updateLocalMedia(message.localId, null, null, media)
                        messageRepository.sendMediaMessage(chatId, userId, targetId, type, media)
                            .onSuccess { document -> onMessageDelivered(message.localId, document) }
                            .onFailure { updateMessageStatus(message.localId, MessageStatus.FAILED) }
                    }
                    .onFailure { updateMessageStatus(message.localId, MessageStatus.FAILED) }
            }
            // Returns before the error below, which is reached only when the user or chat id is
            // missing.
            return
        }
        setError("\u65e0\u6cd5\u53d1\u9001\u5a92\u4f53\u6d88\u606f\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
    }

    /**
     * Keeps the local URI only as the preview, which retryMessage later uses to resend. Progress
     * starts at 0 and follows the upload callback. Delivery replaces the entry through
     * onMessageDelivered.
     */
    private fun sendVideoMessage(uri: Uri) {
        val userId = _currentUserId.value
        val chatId = _uiState.value.chatId
        if (userId != null && !userId.isBlank() && chatId != null && !chatId.isBlank()) {
            val targetId = _uiState.value.targetUserId?.takeIf { !it.isBlank() }
            val now = System.currentTimeMillis()
            val localId = generateLocalId()
            val message = UiMessage(
                localId = localId,
                senderId = userId,
                targetId = targetId,
                contentType = MessageType.VIDEO,
                contentText = "",
                mediaPreviewUri = uri.toString(),
                createdAt = now,
                createdAtIso = toIsoString(now),
                localStatus = MessageStatus.SENDING,
            )
            addLocalMessage(message)
            updateMediaProgress(localId, 0.0f)
            viewModelScope.launch {
                runCatching {
                    mediaUploadRepository.uploadVideo(uri) { progress -> updateMediaProgress(localId, progress) }
                }
                    .onSuccess { media ->
                        updateLocalMedia(localId, null, null, media)
                        messageRepository.sendMediaMessage(chatId, userId, targetId, MessageType.VIDEO, media)
                            .onSuccess { document -> onMessageDelivered(localId, document) }
                            .onFailure { updateMessageStatus(localId, MessageStatus.FAILED) }
                    }
                    .onFailure { error ->
                        clearMediaProgress(localId)
                        updateMessageStatus(localId, MessageStatus.FAILED)
                        showToastMessage(resolveVideoError(error))
                    }
            }
            return
        }
        setError("\u65e0\u6cd5\u53d1\u9001\u5a92\u4f53\u6d88\u606f\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
    }

    fun setError(message: String) {
        _uiState.update { it.copy(errorMessage = message) }
    }

    fun showToastMessage(message: String) {
        _toastEvents.tryEmit(message)
    }

    /**
     * Wakes every 5 s and syncs when more than 8 s have passed since the last event. Example: last
     * event at t=0, so a check at 5 s skips and one at 10 s syncs. Polling does not move the
     * timestamp, so syncing repeats at each tick until an event arrives.
     */
    private fun startPollingWatchdog(chatId: String) {
        pollingFallbackJob?.cancel()
        pollingFallbackJob = viewModelScope.launch {
            while (true) {
                delay(5_000)
                if (System.currentTimeMillis() - lastRealtimeEventAt > 8_000) {
                    syncLatestMessages(chatId)
                }
            }
        }
    }

    // 轮询兜底：按服务端 id（无则本地 id）合并最新一页消息。
    suspend fun syncLatestMessages(chatId: String) {
        // Fetches the newest 30 and merges each message by serverId, else localId. Matches keep
        // their localId and local preview; others are appended. Every fetched message counts, so
        // any non-empty page re-sorts the list. The list is saved on each successful fetch.
        messageRepository.fetchMessages(chatId, 30, 0).onSuccess { page ->
            val currentUserId = _currentUserId.value
            val targetUserId = _uiState.value.targetUserId
            val fetched = page.messages.map { toUiMessage(it, currentUserId, targetUserId) }
            _uiState.update { state ->
                val merged = state.messages.toMutableList()
                var mergedCount = 0
                for (incoming in fetched) {
                    val key = incoming.serverId ?: incoming.localId
                    val index = merged.indexOfFirst { (it.serverId ?: it.localId) == key }
                    if (index >= 0) {
                        val existing = merged[index]
                        merged[index] = incoming.copy(
                            localId = existing.localId,
                            senderId = incoming.senderId.ifBlank { existing.senderId },
                            contentText = incoming.contentText.ifBlank { existing.contentText },
                            mediaUrl = incoming.mediaUrl ?: existing.mediaUrl,
                            mediaPreviewUri = existing.mediaPreviewUri ?: incoming.mediaPreviewUri,
                            localStatus = if (incoming.isRejected) MessageStatus.MODERATION_REJECTED else existing.localStatus,
                            mediaResolved = incoming.mediaResolved ?: existing.mediaResolved,
                        )
                    } else {
                        merged.add(incoming)
                    }
                    mergedCount++
                }
                if (mergedCount > 0) {
                    Log.d("ChatViewModel", "Polling fallback merged $mergedCount messages")
                    state.copy(messages = merged.sortedBy { it.createdAt })
                } else {
                    state
                }
            }
            persistMessagesAsync(chatId)
        }
    }

    /**
     * Formats as UTC ISO-8601 with a trailing Z, for example 0 becomes "1970-01-01T00:00:00Z".
     */
    fun toIsoString(millis: Long): String {
        return Instant.ofEpochMilli(millis).toString()
    }

    /**
     * Uses the server id as both localId and serverId. The peer falls back to the first member
     * other than the sender. mediaUrl prefers mediaUrl over content_media_url. When no resolved
     * media is given but media_id is present, a MediaDto is built, typed "video" only for video
     * content.
     */
    fun toUiMessage(document: MessageDocument, currentUserId: String?, fallbackTargetUserId: String?): UiMessage {
        val senderId = document.sender_id.trim()
        val targetId = fallbackTargetUserId ?: document.member_ids.firstOrNull { it != document.sender_id }
        val mediaUrl = document.mediaUrl ?: document.content_media_url
        val createdAtIso = document.createdAtIso ?: document.`$createdAt`
        var mediaResolved = document.mediaResolved
        if (mediaResolved == null) {
            val mediaId = document.media_id
            mediaResolved = if (mediaId != null && !mediaId.isBlank()) {
                MediaDto(
                    id = mediaId,
                    type = if (document.content_type != "video") "image" else "video",
                    originalUrl = mediaUrl,
                    coverUrl = document.coverUrl,
                    previewUrl = document.previewUrl,
                    status = document.mediaStatus,
                )
            } else {
                null
            }
        }
        // created_at 可能是秒或毫秒，秒级时换算成毫秒。
        var createdAtMillis = 0L
        // Example: 1_700_000_000 is below 10_000_000_000, so it is treated as seconds and becomes
        // 1_700_000_000_000 ms; 1_700_000_000_000 is kept. Zero or negative values fall back to
        // the ISO time, and if that fails createdAt stays 0, which sorts first.
        if (document.created_at > 0L) {
            val raw = document.created_at
            createdAtMillis = if (raw in 1L until 10_000_000_000L) 1000 * document.created_at else document.created_at
        } else if (createdAtIso != null) {
            val parsed = parseIsoTimeToMillis(createdAtIso)
            if (parsed != null) {
                createdAtMillis = parsed
            }
        }
        return UiMessage(
            localId = document.`$id`,
            serverId = document.`$id`,
            chatId = document.chat_id,
            senderId = senderId,
            targetId = targetId,
            contentType = MessageType.fromValue(document.content_type),
            contentText = document.content_text ?: "",
            mediaId = document.media_id,
            mediaUrl = mediaUrl,
            createdAt = createdAtMillis,
            createdAtIso = createdAtIso,
            localStatus = MessageStatus.SENT,
            isRecalled = document.is_recalled,
            status = document.status,
            reviewStatus = document.review_status,
            systemEvent = document.system_event,
            extraData = document.extra_data,
            mediaResolved = mediaResolved,
        )
    }

    /**
     * chat_type is "circle" when a circle id is set, else "match" when a match id is set, else
     * "direct". The event is dropped with a log line before privacy agreement.
     */
    fun trackChatSend() {
        val state = _uiState.value
        val circleId = state.circleId
        val chatType = if (circleId != null && !circleId.isBlank()) {
            "circle"
        } else {
            val matchId = state.matchId
            if (matchId != null && !matchId.isBlank()) "match" else "direct"
        }
        val params = mapOf("chat_type" to chatType)
        if (!AppLogger.privacyAgreed) {
            Log.v("AnalyticsManager", "Dropped behavior event before privacy agreement: chat_send")
            return
        }
        Analytics.track("chat_send", params)
    }

    /**
     * The once-only flag is set even when the event is then dropped for privacy. unlocked_by is
     * "greeting_pending" only when a gate exists, is locked and a greeting was sent.
     */
    fun trackDmOpen(gate: DmGate?) {
        if (dmOpenTracked) return
        dmOpenTracked = true
        val unlockedBy = if (gate != null && !gate.unlocked && gate.greetingSent) "greeting_pending" else "other"
        val params = mapOf("source" to chatSource, "unlocked_by" to unlockedBy)
        if (!AppLogger.privacyAgreed) {
            Log.v("AnalyticsManager", "Dropped behavior event before privacy agreement: dm_open")
            return
        }
        Analytics.track("dm_open", params)
    }

    /**
     * kind is "invite_card" or "text", and the event is dropped with a log line before privacy
     * agreement.
     */
    fun trackGreeting(isInviteCard: Boolean) {
        val params = mapOf("source" to chatSource, "kind" to (if (isInviteCard) "invite_card" else "text"))
        if (!AppLogger.privacyAgreed) {
            Log.v("AnalyticsManager", "Dropped behavior event before privacy agreement: dm_greet")
            return
        }
        Analytics.track("dm_greet", params)
    }

    /**
     * Does nothing when the sheet is closed, so late results cannot reopen it.
     */
    private fun updateInvite(transform: (ChatInvite) -> ChatInvite) {
        _uiState.update { state ->
            val current = state.invite
            if (current != null) state.copy(invite = transform(current)) else state
        }
    }

    /**
     * mediaId is replaced even when null. The URL and the media object change only when non-null
     * values are given.
     */
    fun updateLocalMedia(localId: String, mediaId: String?, mediaUrl: String?, media: MediaDto?) {
        _uiState.update { state ->
            state.copy(
                messages = state.messages.map { message ->
                    if (message.localId == localId) {
                        message.copy(
                            mediaId = mediaId,
                            mediaUrl = mediaUrl ?: message.mediaUrl,
                            mediaResolved = media ?: message.mediaResolved,
                        )
                    } else {
                        message
                    }
                },
            )
        }
    }

    /**
     * Clamps to 0..1, so 1.3 is stored as 1.0 and -0.2 as 0.0.
     */
    fun updateMediaProgress(localId: String, progress: Float) {
        val clamped = progress.coerceIn(0.0f, 1.0f)
        _mediaProgress.update { it + (localId to clamped) }
    }

    /**
     * Changes only localStatus. An unknown localId leaves the list unchanged.
     */
    fun updateMessageStatus(localId: String, status: MessageStatus) {
        _uiState.update { state ->
            state.copy(
                messages = state.messages.map { message ->
                    if (message.localId == localId) message.copy(localStatus = status) else message
                },
            )
        }
    }

    /**
     * Merges a vote payload into the card's extra JSON, starting empty when the JSON is missing or
     * bad. Any JSON failure returns without changing state. The card is found by serverId, else
     * localId.
     */
    fun updateVoteCardMessage(message: UiMessage, payload: JSONObject) {
        val messageKey = message.serverId ?: message.localId
        val updatedExtra = runCatching {
            val extra = parseVoteExtraData(message.extraData) ?: JSONObject()
            // Status comes from the payload, else the existing value, else "pending".
            extra.put("status", payload.optString("status", extra.optString("status", "pending")))
            copyJsonArray(payload, extra, "agreed_user_ids")
            copyJsonArray(payload, extra, "rejected_user_ids")
            copyJsonArray(payload, extra, "member_ids")
            // Counts are recomputed from the arrays after copying, so they follow the payload's
            // lists when present. For example, agreed ids [a, b, c] give agreed_count 3.
            extra.put("agreed_count", extra.optJSONArray("agreed_user_ids")?.length() ?: 0)
            extra.put("rejected_count", extra.optJSONArray("rejected_user_ids")?.length() ?: 0)
            // Uses the member list's length when present, else the stored required_count, else 0.
            extra.put(
                "required_count",
                extra.optJSONArray("member_ids")?.length() ?: extra.optInt("required_count", 0),
            )
            val deadline = payload.optString("deadline_at").takeIf { !it.isBlank() }
            if (deadline != null) {
                extra.put("deadline_at", deadline)
            }
            extra.toString()
        }.getOrNull() ?: return
        _uiState.update { state ->
            state.copy(
                messages = state.messages.map { item ->
                    if ((item.serverId ?: item.localId) == messageKey) item.copy(extraData = updatedExtra) else item
                },
            )
        }
    }

    /**
     * blockedByMe changes only after the server accepts; a failure leaves it false.
     */
    fun blockPeer() {
        val peerId = _uiState.value.targetUserId?.takeIf { !it.isBlank() } ?: return
        viewModelScope.launch {
            userBlockRepository.blockUser(peerId)
                .onSuccess { _uiState.update { it.copy(blockedByMe = true) } }
        }
    }

    /**
     * An unloaded user is passed as an empty string. The id leaves the signed-up set only on
     * success, and the loading marker clears either way.
     */
    fun cancelCircleActivitySignup(activityId: String) {
        viewModelScope.launch {
            _loadingActivitySignupId.value = activityId
            try {
                circlesRepository.cancelSignup(activityId, _currentUserId.value.orEmpty())
                _mySignedUpActivityIds.update { it - activityId }
            } catch (e: Exception) {
                showToastMessage(mapActivitySignupError(e))
            } finally {
                _loadingActivitySignupId.value = null
            }
        }
    }

    fun closeInvite() {
        pendingInvite = null
        _uiState.update { it.copy(invite = null) }
    }

    /**
     * No-op without a held invite. It hides the confirm step, then delivers again with confirmed =
     * true.
     */
    fun confirmInvite() {
        val invite = pendingInvite ?: return
        _uiState.update { state ->
            val current = state.invite
            if (current != null) state.copy(invite = current.copy(showConfirm = false)) else state
        }
        deliverInvite(invite, true)
    }

    /**
     * Clears the prompt first, so a second tap finds nothing. It adds a new pending entry,
     * attaches the prompt's media id, URL and preview when there is a media id, clears the
     * composer, and sends with confirmed = true. The prompt's content type is also used as the
     * moderation kind.
     */
    fun confirmPendingSend() {
        val prompt = _uiState.value.confirmPrompt ?: return
        _uiState.update { it.copy(confirmPrompt = null) }
        val message = addPendingMessage(MessageType.fromValue(prompt.contentType), prompt.text) ?: return
        val localId = message.localId
        val mediaId = prompt.mediaId
        if (mediaId != null) {
            updateLocalMedia(localId, mediaId, prompt.mediaUrl, null)
            _uiState.update { state ->
                state.copy(
                    messages = state.messages.map { item ->
                        if (item.localId == localId) item.copy(mediaPreviewUri = prompt.mediaPreviewUri) else item
                    },
                )
            }
        }
        _draftEvents.tryEmit("")
        sendGuarded(message, prompt.contentType, prompt.text, prompt.mediaId, true)
    }

    fun consumeError() {
        _uiState.update { it.copy(errorMessage = null) }
    }

    /**
     * Needs a circle and a loaded user; otherwise it returns silently. Circle metadata is reloaded
     * after success so new activities appear.
     */
    fun createCircleActivity(
        title: String,
        description: String?,
        location: String?,
        startAt: String?,
        capacity: Int?,
        imageUris: List<Uri> = emptyList(),
    ) {
        val circleId = _uiState.value.circleId ?: return
        val userId = _currentUserId.value ?: return
        viewModelScope.launch {
            try {
                circlesRepository.createActivity(circleId, userId, title, description, location, startAt, capacity, imageUris)
                loadCircleChatMeta(circleId)
            } catch (e: Exception) {
                showToastMessage(mapManagerError(e))
            }
        }
    }

    /**
     * Needs a server id, so an unsent local message returns silently. It is removed from the list
     * only after the server accepts the delete.
     */
    fun deleteMessage(message: UiMessage, scope: MessageDeleteScope) {
        val userId = _currentUserId.value
        if (userId == null) {
            setError("\u672a\u767b\u5f55\uff0c\u65e0\u6cd5\u5220\u9664\u6d88\u606f")
            return
        }
        val serverId = message.serverId ?: return
        viewModelScope.launch {
            messageRepository.deleteMessage(serverId, userId, scope)
                .onSuccess { removeMessage(message.localId) }
                .onFailure { error -> error.message?.let { setError(it) } }
        }
    }

    fun dismissConfirm() {
        _uiState.update { it.copy(confirmPrompt = null) }
    }

    /**
     * Dropping pendingInvite here makes a later confirmInvite do nothing.
     */
    fun dismissInviteConfirm() {
        pendingInvite = null
        _uiState.update { state ->
            val current = state.invite
            if (current != null) state.copy(invite = current.copy(showConfirm = false)) else state
        }
    }

    /**
     * Returns a cached id only when non-blank; otherwise it fetches, trims and stores the id. A
     * failed fetch returns null and leaves the stored id unchanged.
     */
    suspend fun ensureCurrentUserLoaded(): String? {
        val cached = _currentUserId.value
        if (cached != null && !cached.isBlank()) return cached
        return runCatching { chatRepository.currentUserId() }
            .onSuccess { id ->
                val trimmed = id.trim()
                _currentUserId.value = trimmed
                Log.d("ChatVM", "CurrentUser loaded: '$trimmed'")
            }
            .getOrNull()
    }

    /**
     * Returns without a logged-in user even though the guarded path does not use the id.
     */
    fun forwardMessage(targetUserId: String, message: UiMessage) {
        val userId = _currentUserId.value ?: return
        if (guardEnabled) {
            forwardGuarded(targetUserId, message)
            return
        }
        viewModelScope.launch {
            messageRepository.forwardMessage(userId, targetUserId, message)
        }
    }

    /**
     * Records the source, target and circle, and decides whether this is a direct chat (no circle,
     * no match, a target). It sets the initial gate status, then in a coroutine loads the current
     * user before opening or loading the chat, so messages are mapped with the right user. It then
     * loads circle metadata and the peer profile.
     */
    fun initChat(
        chatId: String?,
        targetUserId: String?,
        circleId: String? = null,
        matchId: String? = null,
        source: String? = null,
        intent: String? = null,
    ) {
        chatSource = source?.takeIf { it in ChatSources.allowed } ?: "other"
        val direct = circleId.isNullOrBlank() && matchId.isNullOrBlank() && !targetUserId.isNullOrBlank()
        val guardActive = direct && guardEnabled
        _uiState.update { current ->
            var next = current
            if (!targetUserId.isNullOrBlank()) {
                next = next.copy(targetUserId = targetUserId)
            }
            if (!circleId.isNullOrBlank()) {
                next = next.copy(circleId = circleId)
            }
            next.copy(
                isDirectChat = direct,
                dmGateLoad = when {
                    !guardActive -> DmGateLoad.NotApplicable
                    next.dmGateLoad == DmGateLoad.Loaded -> DmGateLoad.Loaded
                    else -> DmGateLoad.Loading
                },
                incomingGreetingPending = guardActive && intent == "incoming",
            )
        }
        // The cached greeting is consulted only when no intent was given.
        if (guardActive && intent == null) {
            restoreGreetingFromCache(chatId)
        }
        if (direct && !guardEnabled) {
            // The !! holds because direct requires a non-blank targetUserId.
            observeLocalBlock(targetUserId!!)
        }
        if (targetUserId != null) {
            requestAvatarForUsers(setOf(targetUserId))
        }
        viewModelScope.launch {
            ensureCurrentUserLoaded()
            if (direct && guardEnabled && targetUserId != null) {
                openDirect(targetUserId, chatId?.takeIf { !it.isBlank() })
            } else if (!chatId.isNullOrBlank()) {
                loadInitialMessages(chatId)
            } else {
                ensureChatId()
            }
            if (!circleId.isNullOrBlank()) {
                loadCircleChatMeta(circleId)
            }
            ensurePeerProfile()
        }
    }

    /**
     * Failures are ignored. Success replaces only this activity's list.
     */
    fun loadActivitySignups(activityId: String) {
        viewModelScope.launch {
            runCatching { circlesRepository.getActivitySignups(activityId) }
                .onSuccess { users -> _activitySignups.update { it + (activityId to users) } }
        }
    }

    /**
     * Needs a non-blank chat id, a user and a remaining offset, and no request in flight. Example:
     * offset 30 with a full page of 30 moves it to 60; a page of 12 sets it to null.
     */
    fun loadMoreHistory() {
        val chatId = _uiState.value.chatId ?: return
        val normalizedChatId = chatId.trim()
        if (normalizedChatId.isEmpty()) {
            Log.w("ChatViewModel", "chatId is blank, skip loadMoreHistory")
            return
        }
        val currentUserId = _currentUserId.value ?: return
        val offset = nextMessageOffset ?: return
        if (isLoadingMoreHistory) return
        isLoadingMoreHistory = true
        viewModelScope.launch {
            messageRepository.fetchMessages(normalizedChatId, 30, offset)
                .onSuccess { page ->
                    val targetUserId = _uiState.value.targetUserId
                    val olderMessages = page.messages.map { toUiMessage(it, currentUserId, targetUserId) }
                    nextMessageOffset = if (page.messages.size < 30) null else offset + page.messages.size
                    // Older messages go first, so distinctBy keeps the fetched copy of any
                    // duplicate before re-sorting.
                    _uiState.update { state ->
                        state.copy(
                            messages = (olderMessages + state.messages)
                                .distinctBy { it.serverId ?: it.localId }
                                .sortedBy { it.createdAt },
                        )
                    }
                    requestAvatarsForMessages(olderMessages)
                    prefetchMediaForMessages(olderMessages)
                }
            // Cleared after success or failure, since it runs after the Result is handled.
            isLoadingMoreHistory = false
        }
    }

    /**
     * Cancels both jobs explicitly before the base class clears the scope.
     */
    override fun onCleared() {
        subscriptionJob?.cancel()
        pollingFallbackJob?.cancel()
        super.onCleared()
    }

    /**
     * Only for direct chats with a chat id. The peer name falls back to "TA". The avatar is
     * normalised and, for the two hosts checked, gets "/avatar200" appended once. The hint depends
     * on whether the gate is locked. Matches load afterwards and fill in only while the sheet
     * stays open.
     */
    fun openInvite() {
        val state = _uiState.value
        if (inviteEnabled && state.isDirectChat) {
            val chatId = state.chatId
            if (chatId != null && !chatId.isBlank()) {
                val peerId = state.targetUserId ?: ""
                _uiState.update { current ->
                    val peerName = state.peerNickname?.takeIf { !it.isBlank() } ?: "TA"
                    val avatarUrl = state.avatarMap[peerId]?.takeIf { !it.isBlank() }?.let { raw ->
                        normalizeMediaUrl(raw)?.let { normalized ->
                            if ((normalized.contains("://media.example") || normalized.contains("://share.example")) &&
                                !normalized.contains("/avatar200")
                            ) {
                                normalized + "/avatar200"
                            } else {
                                normalized
                            }
                        }
                    }
                    val gate = state.dmGate
                    val hint = if (gate != null && !gate.unlocked) {
                        "\u5bf9\u65b9\u56de\u590d\u524d\u4f60\u53ea\u80fd\u53d1\u4e00\u6761\uff0c\u6311\u4e00\u573a\u6700\u5408\u9002\u7684"
                    } else {
                        "\u53d1\u4e00\u5f20\u7403\u5c40\u9080\u8bf7\u5361\uff0cTA \u70b9\u5f00\u5c31\u80fd\u62a5\u540d"
                    }
                    current.copy(invite = ChatInvite(peerName = peerName, peerAvatarUrl = avatarUrl, hint = hint))
                }
                viewModelScope.launch {
                    inviteSender.loadMyMatches()
                        .onSuccess { matches -> updateInvite { it.copy(matches = matches) } }
                }
            }
        }
    }

    /**
     * Does nothing outside a circle chat.
     */
    fun refreshCircleChatMeta() {
        val circleId = _uiState.value.circleId ?: return
        loadCircleChatMeta(circleId)
    }

    /**
     * Reruns openDirect with the current chat id, which refreshes the gate and reloads messages if
     * the server returns another chat.
     */
    fun refreshDirectGate() {
        val state = _uiState.value
        val peerId = state.targetUserId?.takeIf { !it.isBlank() } ?: return
        if (state.isDirectChat && guardEnabled) {
            viewModelScope.launch {
                openDirect(peerId, state.chatId)
            }
        }
    }

    /**
     * Clears the error, then for a direct chat with a peer refreshes the gate. Otherwise it
     * reloads a known chat, or resolves the chat id when none is known.
     */
    fun reload() {
        val state = _uiState.value
        _uiState.update { it.copy(errorMessage = null) }
        val chatId = state.chatId?.takeIf { !it.isBlank() }
        if (state.isDirectChat && guardEnabled) {
            val peerId = state.targetUserId
            if (peerId != null && !peerId.isBlank()) {
                refreshDirectGate()
                return
            }
        }
        if (chatId != null) {
            loadInitialMessages(chatId)
            return
        }
        viewModelScope.launch {
            ensureChatId()
        }
    }

    /**
     * Reloads the signup list after success. Failures show a manager-error toast, and the marker
     * clears either way.
     */
    fun removeActivitySignup(activityId: String, targetUserId: String) {
        viewModelScope.launch {
            _removingSignupId.value = targetUserId
            try {
                circlesRepository.removeActivitySignup(activityId, targetUserId, _currentUserId.value.orEmpty())
                loadActivitySignups(activityId)
            } catch (e: Exception) {
                showToastMessage(mapManagerError(e))
            } finally {
                _removingSignupId.value = null
            }
        }
    }

    /**
     * Rejected messages are not retried. Others are removed and sent again as new messages with a
     * fresh localId and timestamp. A media message with no preview URI is removed and nothing is
     * resent.
     */
    fun retryMessage(localId: String) {
        val failed = _uiState.value.messages.firstOrNull { it.localId == localId } ?: return
        val type = failed.contentType
        if (failed.localStatus == MessageStatus.MODERATION_REJECTED) return
        removeMessage(localId)
        when (type) {
            MessageType.TEXT -> sendTextMessage(failed.contentText)

            MessageType.IMAGE, MessageType.VIDEO -> {
                val previewUri = failed.mediaPreviewUri?.let(Uri::parse)
                if (previewUri != null) {
                    sendMediaMessage(previewUri, type)
                }
            }

            else -> Unit
        }
    }

    fun selectInviteMatch(matchId: String) {
        _uiState.update { state ->
            val current = state.invite
            if (current != null) state.copy(invite = current.copy(selectedMatchId = matchId)) else state
        }
    }

    /**
     * Needs an open sheet, a selected match and a chat id, and is ignored while a send is in
     * progress. The note is trimmed and the gate is taken from the current state.
     */
    fun sendInvite() {
        val state = _uiState.value
        val invite = state.invite ?: return
        val matchId = invite.selectedMatchId ?: return
        val chatId = state.chatId
        if (chatId != null && !invite.isSending) {
            deliverInvite(
                PendingMessage(chatId, "match_invite", invite.note.trim(), matchId, state.dmGate),
                initialConfirm,
            )
        }
    }

    /**
     * Videos take the progress-tracked path; every other type goes through the image upload.
     */
    fun sendMediaMessage(uri: Uri, type: MessageType) {
        if (type == MessageType.VIDEO) {
            sendVideoMessage(uri)
        } else {
            sendImageMessage(uri, type)
        }
    }

    /**
     * Trims the text and ignores empty input. On the guarded path the entry is added before
     * sending, so it shows immediately as SENDING.
     */
    fun sendTextMessage(text: String) {
        val trimmed = text.trim()
        if (trimmed.isEmpty()) return
        if (!guardEnabled) {
            val targetId = _uiState.value.targetUserId?.takeIf { !it.isBlank() }
            val userId = _currentUserId.value
            val chatId = _uiState.value.chatId
            if (userId != null && !userId.isBlank() && chatId != null && !chatId.isBlank()) {
                val now = System.currentTimeMillis()
                val message = UiMessage(
                    localId = generateLocalId(),
                    senderId = userId,
                    targetId = targetId,
                    contentType = MessageType.TEXT,
                    contentText = trimmed,
                    createdAt = now,
                    createdAtIso = toIsoString(now),
                    localStatus = MessageStatus.SENDING,
                )
                addLocalMessage(message)
                viewModelScope.launch {
                    messageRepository.sendTextMessage(chatId, userId, targetId, trimmed)
                        .onSuccess { document -> onMessageDelivered(message.localId, document) }
                        .onFailure { updateMessageStatus(message.localId, MessageStatus.FAILED) }
                }
                return
            }
            setError("\u65e0\u6cd5\u53d1\u9001\u6d88\u606f\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
            return
        }
        val message = addPendingMessage(MessageType.TEXT, trimmed) ?: return
        sendGuarded(message, "text", trimmed, null, initialConfirm)
    }

    fun setInviteNote(note: String) {
        _uiState.update { state ->
            val current = state.invite
            if (current != null) state.copy(invite = current.copy(note = note)) else state
        }
    }

    /**
     * Prefers matchId over the document id; with neither it returns. Members are fetched only when
     * the resolved id or a supplied document id changes, so repeated calls with the same ids do
     * nothing.
     */
    fun setMatchContext(matchId: String?, matchDocumentId: String? = null) {
        val nextMatchId = matchId?.takeIf { !it.isBlank() }
        val nextDocumentId = matchDocumentId?.takeIf { !it.isBlank() }
        val resolvedMatchId = nextMatchId ?: nextDocumentId ?: return
        val current = _uiState.value
        if (current.matchId != resolvedMatchId || (nextDocumentId != null && current.matchDocumentId != nextDocumentId)) {
            _uiState.update { state ->
                state.copy(
                    matchId = resolvedMatchId,
                    matchDocumentId = nextDocumentId ?: state.matchDocumentId,
                )
            }
            viewModelScope.launch {
                matchRepository.getMatchDetail(resolvedMatchId).map { it.members }
                    .onSuccess { members -> _uiState.update { it.copy(matchMembers = members) } }
            }
        }
    }

    /**
     * Marks the activity loading, records it as signed up on success, shows a mapped toast on
     * failure, and clears the marker either way.
     */
    fun signupCircleActivity(activityId: String) {
        viewModelScope.launch {
            _loadingActivitySignupId.value = activityId
            try {
                circlesRepository.signupActivity(activityId, _currentUserId.value.orEmpty())
                _mySignedUpActivityIds.update { it + activityId }
            } catch (e: Exception) {
                showToastMessage(mapActivitySignupError(e))
            } finally {
                _loadingActivitySignupId.value = null
            }
        }
    }

    /**
     * Needs a logged-in user and a match_id in the card's extra JSON; vote_id may be absent. The
     * server's payload updates the card through updateVoteCardMessage.
     */
    fun submitUnderfilledVote(message: UiMessage, action: String) {
        val userId = _currentUserId.value?.trim()
        if (userId == null || userId.isBlank()) {
            showToastMessage("\u8bf7\u5148\u767b\u5f55")
            return
        }
        val extra = parseVoteExtraData(message.extraData)
        val matchId = extra?.optString("match_id")?.takeIf { !it.isBlank() }
        val voteId = extra?.optString("vote_id")?.takeIf { !it.isBlank() }
        if (matchId == null || matchId.isBlank()) {
            showToastMessage("\u6295\u7968\u4fe1\u606f\u4e0d\u5b8c\u6574\uff0c\u8bf7\u5237\u65b0\u540e\u91cd\u8bd5")
            return
        }
        viewModelScope.launch {
            runCatching { chatRepository.startVote(matchId, action, userId, voteId) }
                .onSuccess { payload -> updateVoteCardMessage(message, payload) }
                .onFailure { error -> error.message?.let { showToastMessage(it) } }
        }
    }

    fun unblockPeer() {
        val peerId = _uiState.value.targetUserId?.takeIf { !it.isBlank() } ?: return
        viewModelScope.launch {
            userBlockRepository.unblockUser(peerId)
                .onSuccess { _uiState.update { it.copy(blockedByMe = false) } }
        }
    }

    /**
     * The saving flag is set and cleared around the call. The local announcement changes only
     * after the server accepts it.
     */
    fun updateCircleAnnouncement(announcement: String) {
        val circleId = _uiState.value.circleId ?: return
        viewModelScope.launch {
            _uiState.update { it.copy(isSavingCircleAnnouncement = true) }
            try {
                circlesRepository.updateAnnouncement(circleId, announcement)
                _uiState.update { it.copy(circleAnnouncement = announcement) }
            } catch (e: Exception) {
                showToastMessage(mapManagerError(e))
            } finally {
                _uiState.update { it.copy(isSavingCircleAnnouncement = false) }
            }
        }
    }

    /** The chat screen's members sheet: the circle's members, or the match's ([matchId], else [bookingId]). */
    fun loadMembers(matchId: String?, bookingId: String?, isCircle: Boolean) {
        if (isCircle) {
            _uiState.value.circleId?.let { loadCircleChatMeta(it) }
            return
        }
        // The match id is chosen in order: matchId, then bookingId, then the stored match id. With
        // none of them nothing is loaded.
        val id = matchId?.takeIf { it.isNotBlank() } ?: bookingId?.takeIf { it.isNotBlank() } ?: _uiState.value.matchId ?: return
        viewModelScope.launch {
            matchRepository.getMatchDetail(id).map { it.members }
                .onSuccess { members -> _uiState.update { it.copy(matchMembers = members) } }
        }
    }

    /** Runs a message sheet's [action] on [message]: copy, forward (through [onForward]), recall, delete, report. */
    fun handleMessageAction(
        message: UiMessage,
        action: MessageAction,
        clipboard: ClipboardManager,
        onReport: (String) -> Unit,
        onForward: () -> Unit,
    ) {
        // A report uses the server id, or the localId for an unsent message. A reply puts the
        // message's text into the composer through draftEvents.
        when (action) {
            MessageAction.COPY -> clipboard.setText(AnnotatedString(message.contentText))
            MessageAction.SHARE -> onForward()
            MessageAction.DELETE_FOR_ALL -> deleteMessage(message, MessageDeleteScope.ALL)
            MessageAction.DELETE_FOR_ME -> deleteMessage(message, MessageDeleteScope.ME)
            MessageAction.REPORT -> onReport(message.serverId ?: message.localId)
            MessageAction.REPLY -> _draftEvents.tryEmit(message.contentText)
        }
    }

    /** A vote card's choice: the message and "agree" or "reject". */
    fun voteUnderfilled(vote: Pair<UiMessage, String>) = submitUnderfilledVote(vote.first, vote.second)

    /**
     * Only invokes the callback; no state changes here.
     */
    fun openCourtBooking(openBooking: () -> Unit) = openBooking()

    /** Picks up to nine photos and sends each. */
    fun pickImages(context: Context) = pickMedia(context, SelectMimeType.ofImage(), 9, MessageType.IMAGE)

    /** Picks one video and sends it. */
    fun pickVideo(context: Context) = pickMedia(context, SelectMimeType.ofVideo(), 1, MessageType.VIDEO)

    /**
     * Needs an Activity from the context and otherwise shows a toast. Each picked item is sent as
     * its own message, in the order the picker returns them. The result is cast to a list of
     * SelectedMedia unchecked.
     */
    private fun pickMedia(context: Context, mimeType: Int, max: Int, type: MessageType) {
        val activity = context.findActivity() ?: return showToastMessage("\u65e0\u6cd5\u6253\u5f00\u76f8\u518c")
        PictureSelector.create(activity)
            .openGallery(mimeType)
            .setMaxSelectNum(max)
            .setImageEngine(CoilImageEngine.instance)
            .forResult(ResultListener(1) { result ->
                @Suppress("UNCHECKED_CAST")
                (result as List<SelectedMedia>).forEach { sendMediaMessage(it.uri, type) }
            })
    }

    /** A photo just taken with the camera; null when the capture was cancelled. */
    fun sendCapturedMedia(media: SelectedMedia?) {
        // A captured item is always sent as an image; null does nothing.
        media?.let { sendMediaMessage(it.uri, MessageType.IMAGE) }
    }

    /** The invite sheet's matches, loaded again (the list comes in one page). */
    fun refreshMatchInvites() {
        // Does nothing while the sheet is closed, and updateInvite ignores results that arrive
        // after it closes.
        if (_uiState.value.invite == null) return
        viewModelScope.launch {
            inviteSender.loadMyMatches().onSuccess { matches -> updateInvite { it.copy(matches = matches) } }
        }
    }

    /**
     * Loads the same single list again, since there is no further page.
     */
    fun loadMoreMatchInvites() = refreshMatchInvites()

    /**
     * Changes only local state; no repository call is made.
     */
    fun setGroupMuted(muted: Boolean) {
        _uiState.update { it.copy(isMuted = muted) }
    }

    /** While the chat is open, each read mark clears the chat's unread badge. */
    suspend fun observeBadges(chatId: String?, badges: MessageBadgeViewModel) {
        // A null chatId clears the badge for every chat id read; otherwise only this chat's.
        // Collecting a shared flow never ends by itself, so this suspends until the caller's
        // coroutine is cancelled.
        markReadEvents.collect { id -> if (chatId == null || id == chatId) badges.clearUnreadLocally(id) }
    }
}
