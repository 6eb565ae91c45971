/*
 * Drives a user profile screen, which shows either the signed-in user's own profile or someone
 * else's. It loads the profile into one state flow, pages that user's posts into a second flow,
 * and runs a greeting or match-invite sheet held in a third, nullable flow. loadProfile resets the
 * post state and records the user id that later post responses, block results and introduction
 * saves are checked against, so a reply meant for a different user is dropped. Follow, like and
 * introduction edits change the state at once and restore the earlier values if the server call
 * fails. Short messages for the user go into userMessage on the posts state or actionMessage on
 * the profile state.
 */
package com.cyrovia.app.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.data.repository.AccountRepository
import com.cyrovia.app.data.repository.BlockRepository
import com.cyrovia.app.data.repository.CloudFunctionsRepository
import com.cyrovia.app.data.repository.FeedRepository
import com.cyrovia.app.data.repository.FollowRepository
import com.cyrovia.app.data.repository.MatchDataLoader
import com.cyrovia.app.data.repository.ReceivedTagCount
import com.cyrovia.app.data.repository.getProfilePinnedPost
import com.cyrovia.app.data.repository.getUserPosts
import com.cyrovia.app.data.repository.toggleLike
import dagger.hilt.android.lifecycle.HiltViewModel
import app.chat.ui2.ChatUseCase
import app.chat.ui2.ConfirmRequired
import app.chat.ui2.InviteOutcome
import app.chat.ui2.MatchInviteSheetState
import app.chat.ui2.PendingMessage
import app.chat.ui2.SendFailed
import app.chat.ui2.SentNotice
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.profile.ui.ProfileError
import app.profile.ui.ProfileFlags
import app.profile.ui.ProfileLoading
import app.profile.ui.ProfileStateMapper
import app.profile.ui.ProfileStats
import app.profile.ui.ProfileSuccessState
import app.profile.ui.ProfileUiState
import app.profile.ui.UserPostsState
import app.profile.MyPostsCacheStore
import app.profile.UserProfile
import app.profile.UserRelationStatus

/**
 * The screen reads uiState for the header, userPostsState for the list and invite for the sheet.
 * Follow, block, introduction and invite actions below first check that uiState holds a
 * ProfileSuccessState.
 */
@HiltViewModel
class UserProfileViewModel @Inject constructor(
    private val userProfileRepository: CloudFunctionsRepository,
    private val feedRepository: FeedRepository,
    private val accountRepository: AccountRepository,
    private val followRepository: FollowRepository,
    private val userBlockRepository: BlockRepository,
    private val myPostsLocalCache: MyPostsCacheStore,
    private val playerFeedbackRepository: MatchDataLoader,
    private val inviteSender: ChatUseCase,
) : ViewModel() {

    /**
     * Starts as loading, and each new loadProfile call sets it back to loading before its result
     * arrives.
     */
    private val _uiState = MutableStateFlow<ProfileUiState>(ProfileLoading.INSTANCE)
    val uiState: StateFlow<ProfileUiState> = _uiState.asStateFlow()

    /**
     * Kept apart from uiState, so paging and likes don't rebuild the profile state. It also
     * carries userMessage, the one-shot message raised by follow, like and invite results.
     */
    private val _userPostsState = MutableStateFlow(UserPostsState())
    val userPostsState: StateFlow<UserPostsState> = _userPostsState.asStateFlow()

    /** 统一打招呼/约球状态；非 null 表示面板打开 */
    private val _invite = MutableStateFlow<MatchInviteSheetState?>(null)
    /**
     * closeInvite and a sent message both set it back to null, which closes the sheet.
     */
    val invite: StateFlow<MatchInviteSheetState?> = _invite.asStateFlow()

    /** 保存 ConfirmRequired.pending，供「仍要发送」时重发。 */
    private var pendingInvite: PendingMessage? = null

    /**
     * Id of the user whose posts may be shown. Every post response compares against it and is
     * ignored if the screen has moved on since the request started.
     */
    private var currentPostsUserId: String? = null
    /**
     * Kept in step with uiState by each optimistic update and each rollback below.
     */
    private var currentProfile: UserProfile? = null
    /**
     * Key of the profile load in flight, with "self" for a blank id. A second loadProfile with the
     * same key is ignored until the job clears it.
     */
    private var loadingProfileKey: String? = null
    /**
     * Held so a newer loadProfile can cancel the previous request.
     */
    private var profileLoadJob: Job? = null

    /** 已请求过首屏帖子的用户 id，避免重复请求 */
    private var initialPostsRequestedForUserId: String? = null
    val flags = ProfileFlags()

    /** 点赞请求在飞的帖子，防止连点触发多次请求 */
    private val likeMutations = mutableSetOf<String>()

    /** 关注/取关请求在飞中标记。 */
    private var isFollowMutating = false

    /**
     * False while loading or on error, so callers treat those states as another user's page.
     */
    private fun isSelfProfile(): Boolean = (_uiState.value as? ProfileSuccessState)?.isSelf == true

    /**
     * Skipped for hidden profiles. Launches two independent coroutines; the second adds tag labels
     * only if the same user is still on screen, so a late reply never decorates another profile.
     */
    private fun loadRelationExtras(profile: UserProfile) {
        if (profile.profileHidden) return
        viewModelScope.launch {
            feedRepository.getProfilePinnedPost(profile.userId)
        }
        // The tags co-players gave, most received first, show with the profile's tags.
        viewModelScope.launch {
            // Returns quietly when the call fails or the received tags are themselves hidden.
            val received = playerFeedbackRepository.receivedTags(profile.userId).getOrNull()?.takeIf { !it.profileHidden } ?: return@launch
            @Suppress("UNCHECKED_CAST")
            val tags = (received.tags as List<ReceivedTagCount>).filter { it.count > 0 }
                .sortedByDescending { it.count }.map { "${it.label} ×${it.count}" }
            val shown = _uiState.value as? ProfileSuccessState ?: return@launch
            // The labels are appended after the profile's existing topTags rather than replacing
            // them.
            if (shown.profile.userId == profile.userId) _uiState.value = shown.copy(profile = shown.profile.copy(topTags = shown.profile.topTags + tags))
        }
    }

    /**
     * Builds the header counters from the profile; the follow handler later edits this copy
     * directly.
     */
    private fun profileStateFrom(profile: UserProfile): ProfileStats = ProfileStats(
        followersCount = profile.followersCount,
        userId = profile.userId,
        followingCount = profile.followingCount,
        isFollowing = profile.relation.isFollowing,
    )

    /**
     * A null or blank id means the signed-in user: the current account is fetched first, and its
     * user_id is used to load the profile.
     */
    fun loadProfile(userId: String?) {
        // null, "" and "  " all map to "self", so repeated calls for one's own page collapse into
        // a single load.
        val key = userId.orEmpty().ifBlank { "self" }
        if (loadingProfileKey == key) return
        // Cancels any earlier load so its result can't overwrite this newer one.
        profileLoadJob?.cancel()
        loadingProfileKey = key
        profileLoadJob = viewModelScope.launch {
            _uiState.value = ProfileLoading.INSTANCE

            // Also resets post paging for the new user, so ensureUserPostsLoaded fetches the first
            // page again.
            fun showProfile(profile: UserProfile) {
                currentProfile = profile
                _uiState.value = ProfileSuccessState(
                    profile = profile,
                    isSelf = profile.relation.isSelf,
                    stats = profileStateFrom(profile),
                )
                currentPostsUserId = profile.userId
                initialPostsRequestedForUserId = null
                _userPostsState.value = UserPostsState()
                loadRelationExtras(profile)
            }

            // Clears the post target too, so pending post responses and later post calls are
            // ignored.
            fun showError(message: String) {
                currentProfile = null
                currentPostsUserId = null
                initialPostsRequestedForUserId = null
                _userPostsState.value = UserPostsState()
                _uiState.value = ProfileError(message)
            }

            if (userId.isNullOrBlank()) {
                // A failed account fetch or a failed profile call both end in onFailure through
                // getOrThrow; a null profile gets its own message.
                accountRepository.fetchCurrentUser().mapCatching { userProfileRepository.getProfile(it.user_id).getOrThrow() }.fold(
                    onSuccess = { profile ->
                        if (profile == null) {
                            showError("未获取用户信息")
                        } else {
                            showProfile(profile)
                        }
                    },
                    onFailure = { e ->
                        showError(e.message ?: "加载失败")
                    }
                )
                // Cleared only after the result is applied, so the same key can be loaded again.
                // retry clears it earlier to force a reload.
                loadingProfileKey = null
                return@launch
            }
            userProfileRepository.getProfile(userId).fold(
                onSuccess = {
                    showProfile(it)
                },
                onFailure = { e ->
                    showError(e.message ?: "加载失败")
                }
            )
            loadingProfileKey = null
        }
    }

    /**
     * Forgets the in-flight key so loadProfile doesn't skip a request for the same user.
     */
    fun retry(userId: String?) {
        loadingProfileKey = null
        loadProfile(userId)
    }

    /**
     * Asks for the first page once per loaded user, and not while a refresh is running. On one's
     * own page a cached list shows at once, then the network load runs silently so those items
     * survive an error.
     */
    fun ensureUserPostsLoaded() {
        val userId = currentPostsUserId ?: return
        if (initialPostsRequestedForUserId == userId) return
        if (_userPostsState.value.isRefreshing) return
        // Set before any request starts, so repeated calls return early.
        initialPostsRequestedForUserId = userId
        if (isSelfProfile()) {
            viewModelScope.launch {
                val cached = myPostsLocalCache.load(userId)
                // The id is checked again because the cache read suspends, and the profile may
                // have changed meanwhile.
                if (!cached.isNullOrEmpty() && currentPostsUserId == userId) {
                    _userPostsState.update {
                        it.copy(
                            items = cached,
                            isRefreshing = true
                        )
                    }
                }
                // Runs silent only when cached items are on screen; with no cache the normal
                // loading flags and error apply.
                loadUserPostsInternal(userId, null, false, silent = !cached.isNullOrEmpty())
            }
        } else {
            loadUserPostsInternal(userId, null, false)
        }
    }

    /** silent=true 静默刷新，保留原有 items。 */
    fun refreshPostsSilently() {
        val uid = currentPostsUserId ?: return
        // Does nothing until the first page has been requested for this user.
        if (initialPostsRequestedForUserId != uid) return
        loadUserPostsInternal(uid, null, false, silent = true)
    }

    fun loadMoreUserPosts() {
        val user = currentPostsUserId ?: return
        // A null nextCursor means no further page; with isLoadingMore set, a second tap is
        // ignored.
        val cursor = _userPostsState.value.nextCursor ?: return
        if (_userPostsState.value.isLoadingMore) return
        loadUserPostsInternal(user, cursor, true)
    }

    /**
     * Single path for every post load. append adds the page to the current items; otherwise the
     * page replaces them. silent leaves the loading flags alone and, on failure, only clears
     * isRefreshing without setting an error.
     */
    private fun loadUserPostsInternal(
        userId: String,
        cursor: String?,
        append: Boolean,
        silent: Boolean = false,
    ) {
        viewModelScope.launch {
            if (!silent) {
                _userPostsState.update {
                    it.copy(
                        isRefreshing = !append,
                        isLoadingMore = append,
                        error = null
                    )
                }
            }
            // refresh is true only for a first-page load, that is with no cursor and not
            // appending.
            feedRepository.getUserPosts(
                userId = userId,
                cursor = cursor,
                refresh = !append && cursor == null
            ).onSuccess { page ->
                if (currentPostsUserId != userId) return@onSuccess
                // For example, 20 shown items plus a page of 10 give 30 with the page's cursor,
                // while a replace keeps only the page's 10.
                val effectiveItems = if (append) {
                    val merged = _userPostsState.value.items + page.items
                    merged
                } else if (isSelfProfile()) {
                    // 自己主页首页：写入本地缓存
                    myPostsLocalCache.save(userId, page.items)
                    page.items
                } else {
                    page.items
                }
                _userPostsState.update {
                    it.copy(
                        items = effectiveItems,
                        nextCursor = page.nextCursor,
                        isLoadingMore = false,
                        isRefreshing = false
                    )
                }
            }.onFailure { e ->
                if (currentPostsUserId != userId) return@onFailure
                // A failed silent refresh keeps the shown items and raises no error.
                if (silent) {
                    _userPostsState.update { it.copy(isRefreshing = false) }
                } else {
                    _userPostsState.update {
                        it.copy(
                            isLoadingMore = false,
                            isRefreshing = false,
                            error = e.message ?: "加载失败"
                        )
                    }
                }
            }
        }
    }

    /**
     * Flips the follow state in the UI first, then calls the server. On failure it restores the
     * profile and stats captured before the change and posts a message.
     */
    fun onFollowButtonClick() {
        val state = (_uiState.value as? ProfileSuccessState) ?: return
        val profile = state.profile
        // Ignored on one's own page, or while another follow call is still running.
        if (state.isSelf || isFollowMutating) return
        val userId = profile.userId
        if (userId.isBlank()) return

        val stats = state.stats
        val willFollow = !stats.isFollowing
        val nextAction = if (willFollow) "follow" else "unfollow"

        // 乐观更新：粉丝数和 isFollowing 立刻变化。
        val nextFollowers = stats.followersCount
            .plus(if (willFollow) 1 else -1)
            .coerceAtLeast(0)

        // The follower count moves by one and never drops below zero, so an unfollow from 0 stays
        // at 0. The last relation flag is true only when now following and already followed back.
        val optimisticProfile = profile.copy(
            followersCount = nextFollowers,
            relation = UserRelationStatus(
                profile.relation.isSelf,
                willFollow,
                profile.relation.isFollowedBy,
                willFollow && profile.relation.isFollowedBy
            )
        )
        currentProfile = optimisticProfile
        _uiState.value = state.copy(
            profile = optimisticProfile,
            stats = ProfileStats(
                userId = stats.userId,
                isFollowing = willFollow,
                followersCount = nextFollowers,
                followingCount = stats.followingCount,
            )
        )

        // The rollback below uses state and stats captured before the optimistic update, not the
        // current values.
        viewModelScope.launch {
            isFollowMutating = true
            runCatching { followRepository.setFollowState(userId, nextAction) }.onFailure { e ->
                // 失败回滚乐观更新
                currentProfile = state.profile
                // Only restores if the same user is still shown; otherwise the profile state is
                // left as is.
                updateSuccess(userId) { current ->
                    current.copy(profile = state.profile, stats = stats)
                }
                _userPostsState.update {
                    it.copy(userMessage = e.message ?: "服务器繁忙，操作失败，请稍后再试")
                }
            }
            // Cleared after both success and failure so the button works again.
            isFollowMutating = false
        }
    }

    /** 点击「拉黑」：先弹确认框。 */
    fun requestBlockUser() {
        // Opens the confirm dialog, but not on one's own page or while a block request is running.
        val state = _uiState.value as? ProfileSuccessState ?: return
        if (state.isSelf || state.isBlocking) return
        _uiState.value = state.copy(showBlockDialog = true)
    }

    /**
     * While a block request is in flight the dialog stays open.
     */
    fun onBlockDialogDismissed() {
        _uiState.update { state ->
            if (state is ProfileSuccessState && !state.isBlocking) {
                state.copy(showBlockDialog = false)
            } else {
                state
            }
        }
    }

    /** 确认拉黑：先标记进行中再发请求。 */
    fun blockUser() {
        // isBlocking both rejects repeat calls and keeps the dialog open until the result arrives.
        val state = _uiState.value as? ProfileSuccessState ?: return
        if (state.isSelf || state.isBlocking) return
        val userId = state.profile.userId.takeIf { it.isNotBlank() } ?: return
        _uiState.value = state.copy(isBlocking = true)
        viewModelScope.launch {
            // Success applies only if the same user is still shown, while failure applies to
            // whichever profile is shown.
            userBlockRepository.blockUser(userId).fold(
                onSuccess = {
                    updateSuccess(userId) { current ->
                        current.copy(
                            isBlocking = false,
                            isBlocked = true,
                            showBlockDialog = false,
                            actionMessage = "已拉黑对方"
                        )
                    }
                },
                onFailure = { e ->
                    updateSuccess { current ->
                        current.copy(
                            isBlocking = false,
                            actionMessage = e.message ?: "拉黑失败"
                        )
                    }
                }
            )
        }
    }

    /**
     * Clears the posts-state message once the UI has shown it.
     */
    fun onActionMessageShown() {
        _userPostsState.update { it.copy(userMessage = null) }
    }

    // ====== 互动 ======

    /** 只替换命中项，其余项保持原引用。 */
    fun updatePost(postId: String, transform: (FeedUiItem) -> FeedUiItem) {
        _userPostsState.update { state ->
            state.copy(
                items = state.items.map { item ->
                    if (item.id == postId) transform(item) else item
                }
            )
        }
    }

    /** 仅当当前为成功态（且 userId 为 null 或与当前资料一致）时更新。 */
    private fun updateSuccess(
        userId: String? = null,
        transform: (ProfileSuccessState) -> ProfileUiState,
    ) {
        // Returns the state unchanged when loading, on error, or showing another user, so late
        // callbacks can't write into a different profile.
        _uiState.update { state ->
            if (state is ProfileSuccessState && (userId == null || state.profile.userId == userId)) {
                transform(state)
            } else {
                state
            }
        }
    }

    /**
     * Allows one request per post at a time: the set rejects a second tap until the first call
     * ends. On failure the same toggle is applied again, which reverses the first one.
     */
    fun toggleLike(postId: String) {
        if (!likeMutations.add(postId)) return // 同 post 已有 like 请求在飞
        updatePost(postId, ProfileStateMapper.TOGGLE_LIKE)
        viewModelScope.launch {
            feedRepository.toggleLike(postId).onFailure {
                // 失败回滚乐观点赞
                updatePost(postId, ProfileStateMapper.TOGGLE_LIKE)
                _userPostsState.update { state ->
                    state.copy(userMessage = it.message ?: "点赞失败")
                }
            }
            // Removed after both outcomes, so the post can be liked or unliked again.
            likeMutations.remove(postId)
        }
    }

    // ====== 自己主页专属 ======

    fun updateIntroduction(newIntroduction: String) {
        // Works only on one's own loaded page; the user id comes from the post target set with the
        // profile.
        val userId = currentPostsUserId ?: return
        val state = _uiState.value as? ProfileSuccessState ?: return
        if (!state.isSelf) return
        val old = state.profile
        val updated = old.copy(introduction = newIntroduction)
        currentProfile = updated
        _uiState.update { c ->
            if (c is ProfileSuccessState) c.copy(profile = updated) else c
        } // 乐观
        viewModelScope.launch {
            // On success the text returned by the server replaces the local text; on failure the
            // old profile comes back with a message.
            userProfileRepository.updateIntroduction(userId, newIntroduction).fold(
                onSuccess = { serverIntro ->
                    val updatedAfterSave = old.copy(introduction = serverIntro)
                    currentProfile = updatedAfterSave
                    updateSuccess(userId) { c -> c.copy(profile = updatedAfterSave) }
                },
                onFailure = { e ->
                    currentProfile = old // 回档
                    updateSuccess(userId) { c ->
                        c.copy(profile = old, actionMessage = e.message ?: "更新失败")
                    }
                }
            )
        }
    }

    // ====== 打招呼 / 约球 ======

    /** 以当前视角打开面板（自己主页 / 空 uiState 忽略）。 */
    fun openInvite() {
        // Does nothing on one's own page. A missing or blank nickname falls back to a default
        // name. The avatar is trimmed and loses trailing slashes, and for two listed hosts a size
        // suffix is added unless it is already present.
        val state = _uiState.value as? ProfileSuccessState ?: return
        val profile = state.profile
        if (state.isSelf) return
        val name = profile.nickname?.takeIf { it.isNotBlank() } ?: "球友"
        // CDN 头像补 /avatar200 规格
        val avatar = profile.avatarUrl
            ?.takeIf { it.isNotBlank() }
            ?.let { it.trim().trimEnd('/') }
            ?.let { url ->
                if ((url.contains("://media.racketclub.example") ||
                        url.contains("://share.racketclub.example")) && !url.contains("/avatar200")
                ) "$url/avatar200"
                else url
            }
        // Opens the sheet at once; the match list fills in later.
        _invite.value = MatchInviteSheetState(inviteeName = name, inviteeAvatar = avatar)
        // 异步加载可选的约球
        viewModelScope.launch {
            // The user's active matches (paired and cancelled ones cannot be offered); if they
            // cannot be loaded, the sheet shows none.
            inviteSender.loadMyMatches()
                .getOrDefault(emptyList())
                .let { list ->
                    _invite.update { it?.copy(matches = list, loadingMatches = false) }
                }
        }
    }

    fun setInviteNote(note: String) {
        // Editing the note clears any earlier error.
        _invite.update { cur -> cur?.copy(note = note, error = null) }
    }

    fun selectInviteMatch(matchId: String) {
        // Choosing a match also clears any earlier error.
        _invite.update { cur -> cur?.copy(selectedMatchId = matchId, error = null) }
    }

    fun closeInvite() {
        // Drops any message waiting for confirmation along with the sheet.
        pendingInvite = null
        _invite.value = null
    }

    /** 「打个招呼」=纯文字首条；留空用默认招呼语。 */
    fun sendGreeting() {
        // The note is trimmed, and a blank note sends DEFAULT_GREETING.
        val raw = _invite.value?.note?.trim().orEmpty()
        val body = raw.ifBlank { DEFAULT_GREETING }
        send(contentType = "text", text = body, sharedMatchId = null)
    }

    /** 「发起约球」=拿面板里选中的 match id 发起 match_invite。 */
    fun sendInvite() {
        val inv = _invite.value ?: return
        // Does nothing until a match is selected, though the note may be empty.
        val matchId = inv.selectedMatchId ?: return
        val txt = _invite.value?.note?.trim().orEmpty()
        send(contentType = "match_invite", text = txt, sharedMatchId = matchId)
    }

    /** 确认「仍要发送」：直接重发 pending。 */
    fun confirmInvite() {
        // Resends the saved pending message rather than building a new one from the sheet.
        val p = pendingInvite ?: return
        _invite.update { it?.copy(sending = true, confirmMessage = null) }
        viewModelScope.launch {
            inviteSender.sendMessage(p, null, SOURCE_PROFILE).also(::handleOutcome)
        }
    }

    /** 对话框「取消」：关 Dialog 但不关面板（文字不丢）。 */
    fun dismissInviteConfirm() {
        // Keeps the sheet and its note, so the user can edit and send again.
        pendingInvite = null
        _invite.update { it?.copy(confirmMessage = null) }
    }

    /**
     * Handles the results of both startChat and sendMessage. A sent notice closes the sheet and
     * posts a message. A confirm request stores the pending message for confirmInvite. A failure
     * keeps the sheet and note and shows the error.
     */
    private fun handleOutcome(outcome: InviteOutcome) {
        when (outcome) {
            is SentNotice -> {
                // pendingReview：待审核，按已发出处理
                pendingInvite = null
                _invite.value = null
                _userPostsState.update { cur ->
                    cur.copy(
                        userMessage = if (outcome.pendingReview)
                            "已发出，审核通过后 TA 才能看到"
                        else if (outcome.isInvite)
                            "邀请已发出，等 TA 回复吧"
                        else
                            "招呼已发出，等 TA 回复吧"
                    )
                }
            }
            is ConfirmRequired -> {
                pendingInvite = outcome.pending
                _invite.update { cur ->
                    cur?.copy(
                        sending = false,
                        confirmMessage = outcome.message
                    )
                }
            }
            is SendFailed -> {
                _invite.update { cur ->
                    cur?.copy(
                        sending = false,
                        error = outcome.message,
                        offerVerification = outcome.offerVerification,
                    )
                }
            }
        }
    }

    /**
     * The sending flag blocks a second send until handleOutcome clears it. It also resets the
     * error and the verification offer from any earlier attempt.
     */
    private fun send(contentType: String, text: String, sharedMatchId: String?) {
        val state = _uiState.value as? ProfileSuccessState ?: return
        if (_invite.value?.sending == true) return
        _invite.update { it?.copy(sending = true, error = null, offerVerification = false) }
        viewModelScope.launch {
            inviteSender.startChat(
                userId = state.profile.userId,
                contentType = contentType,
                text = text,
                eventId = sharedMatchId,
                source = SOURCE_PROFILE,
            ).also(::handleOutcome)
        }
    }

    private companion object {
        /**
         * Passed as the source of both startChat and sendMessage.
         */
        const val SOURCE_PROFILE = "profile"

        /** 未填写留言时的默认招呼语。 */
        const val DEFAULT_GREETING = "你好，看了你的主页，想约你一起打球～"
    }
}
