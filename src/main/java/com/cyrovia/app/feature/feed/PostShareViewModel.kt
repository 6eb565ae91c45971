/*
 * Drives the post share sheet: shareToTarget routes a post to one of four ShareTarget handlers.
 * Each handler first obtains landing data through generateShareLink, then opens WeChat, opens the
 * Android chooser or does neither, and finally calls recordShare. generateShareLink keeps one
 * landing response per post id in shareUrlCache and mirrors it into uiState, so the sheet shows
 * the fields of the last post handled. recordShare sends analytics only after privacy consent, but
 * sends the server share record either way.
 */
package com.cyrovia.app.feature.feed

import analytics.Analytics
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.data.repository.GeneratePostLandingResponse
import com.cyrovia.app.data.repository.PrivacyConsent
import com.cyrovia.app.data.repository.ShareRemoteSource
import com.cyrovia.app.data.repository.ShareTarget
import com.cyrovia.app.data.repository.WeChatShareRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.feed2.PostShareUiState
import app.feed2.ShareAction
import javax.inject.Inject

/**
 * 动态分享 ViewModel。
 * 分享弹窗 UI 状态、目标动作分发、分享记录上报。
 */
@HiltViewModel
class PostShareViewModel @Inject constructor(
    private val shareRepository: ShareRemoteSource,
    internal val weChatShareRepository: WeChatShareRepository,
    @ApplicationContext internal val context: Context
) : ViewModel() {

    // ==================== UI 状态 ====================

    internal val _uiState = MutableStateFlow(PostShareUiState(
        isWeChatInstalled = weChatShareRepository.isWeChatInstalled()
    ))
    /**
     * isWeChatInstalled here is sampled at construction and again only by reset, so the share
     * handlers query the repository directly instead of trusting it.
     */
    val uiState: StateFlow<PostShareUiState> = _uiState.asStateFlow()

    /**
     * Landing responses keyed by post id for the view model's lifetime; only generateShareLink
     * writes it, and reset does not clear it.
     */
    private val shareUrlCache = mutableMapOf<String, GeneratePostLandingResponse>()

    /** 一次性事件流 */
    internal val _messages = MutableSharedFlow<String>(
        replay = 4,
        extraBufferCapacity = 5
    )
    /**
     * A new collector receives up to the last 4 messages; with 5 extra slots, up to 9 values can
     * queue for slow collectors.
     */
    val messages: SharedFlow<String> = _messages.asSharedFlow()

    // ==================== 公共接口 ====================

    /**
     * 调起系统分享面板（ACTION_SEND + Intent.createChooser）
     */
    fun performSystemShare(
        shareText: String,
        title: String?,
        description: String?
    ) {
        // Title and description each get their own line only when non-null, e.g. title T,
        // description null and text L give T, newline, L.
        val formattedBody = buildString {
            if (title != null) {
                appendLine(title)
            }
            if (description != null) {
                appendLine(description)
            }
            append(shareText)
        }

        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, formattedBody)
            putExtra(Intent.EXTRA_TITLE, title ?: "网球伴侣动态")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        val chooser = Intent.createChooser(intent, "分享到")
        // createChooser returns a new intent, so the flag is set again on the chooser, the intent
        // actually started from the application context, which requires FLAG_ACTIVITY_NEW_TASK.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)

        // Success is flagged as soon as the chooser starts; no result from the chosen app is
        // awaited, and clearShareSuccess resets the flag.
        _uiState.update { it.copy(shareSuccess = true) }
    }

    /**
     * 上报分享事件
     * @param post 动态
     * @param target 分享目标
     */
    suspend fun recordShare(post: FeedUiItem, target: ShareTarget) {
        val params = mapOf(
            "target_type" to "post",
            "channel" to shareChannel(target),
            "target_id" to post.id
        )
        // 未同意隐私协议前不上报行为事件
        if (!PrivacyConsent.agreed) {
            Log.v("AnalyticsManager", "Dropped behavior event before privacy agreement: share")
        } else {
            Analytics.track("share", params)
        }

        // The server record goes out whether or not consent was given; its failure is only logged,
        // so the share flow is never interrupted.
        shareRepository.send(post.id, target, "android").onFailure { e ->
            Log.w(TAG, "Failed to record share event", e)
        }
    }

    /**
     * ShareTarget → 分析 channel 映射
     */
    private fun shareChannel(target: ShareTarget): String {
        // Because this when is an expression with no else branch, it must cover every ShareTarget,
        // so a new target needs a channel here to compile.
        return when (target) {
            ShareTarget.WECHAT_FRIEND -> "wechat_session"
            ShareTarget.WECHAT_MOMENTS -> "wechat_timeline"
            ShareTarget.COPY_LINK -> "copy_link"
            ShareTarget.SYSTEM_SHARE -> "system"
        }
    }

    /**
     * 分享到微信好友会话
     */
    private fun shareToWeChatFriend(post: FeedUiItem) {
        // Installation is checked when the user taps; if WeChat is missing, errorMessage is set
        // and no link is generated or share recorded.
        if (!weChatShareRepository.isWeChatInstalled()) {
            _uiState.update { it.copy(errorMessage = "未安装微信") }
            return
        }
        generateShareLink(
            post,
            forceRefresh = false,
            onSuccess = { metadata ->
                viewModelScope.launch {
                    // The launch is needed because onSuccess is a plain callback and recordShare
                    // suspends; the share is recorded only if the session opens.
                    weChatShareRepository.openWeChatSession().onSuccess {
                        recordShare(post, ShareTarget.WECHAT_FRIEND)
                    }
                }
            }
        )
    }

    /**
     * 分享到微信朋友圈
     */
    private fun shareToWeChatMoments(post: FeedUiItem) {
        if (!weChatShareRepository.isWeChatInstalled()) {
            _uiState.update { it.copy(errorMessage = "未安装微信") }
            return
        }
        generateShareLink(
            post,
            forceRefresh = false,
            onSuccess = { metadata ->
                viewModelScope.launch {
                    weChatShareRepository.openWeChatMoments().onSuccess {
                        recordShare(post, ShareTarget.WECHAT_MOMENTS)
                    }
                }
            }
        )
    }

    /**
     * 系统分享
     */
    private fun systemShare(post: FeedUiItem) {
        // The landing's shareUrl, title and description become the chooser text; SYSTEM_SHARE is
        // recorded without waiting for the user's pick.
        generateShareLink(
            post,
            forceRefresh = false,
            onSuccess = { landing ->
                performSystemShare(landing.shareUrl, landing.title, landing.description)
                viewModelScope.launch {
                    recordShare(post, ShareTarget.SYSTEM_SHARE)
                }
            }
        )
    }

    fun clearError() {
        _uiState.update { it.copy(errorMessage = null) }
    }

    fun clearShareSuccess() {
        _uiState.update { it.copy(shareSuccess = false) }
    }

    fun reset() {
        // Rebuilds defaults and re-queries WeChat installation; cached landings stay.
        _uiState.update { PostShareUiState(isWeChatInstalled = weChatShareRepository.isWeChatInstalled()) }
    }

    fun shareToTarget(post: FeedUiItem, target: ShareTarget) {
        // Every branch gets a link through generateShareLink before any share is recorded.
        when (target) {
            ShareTarget.WECHAT_FRIEND -> shareToWeChatFriend(post)
            ShareTarget.WECHAT_MOMENTS -> shareToWeChatMoments(post)
            ShareTarget.COPY_LINK -> copyShareLink(post)
            ShareTarget.SYSTEM_SHARE -> systemShare(post)
        }
    }

    fun copyShareLink(post: FeedUiItem) {
        generateShareLink(
            post,
            forceRefresh = false,
            onSuccess = { landing ->
                viewModelScope.launch {
                    recordShare(post, ShareTarget.COPY_LINK)
                }
            }
        )
    }

    fun isWeChatInstalled(): Boolean {
        return weChatShareRepository.isWeChatInstalled()
    }

    /**
     * 拉取分享链接（带缓存）
     */
    fun generateShareLink(
        post: FeedUiItem,
        forceRefresh: Boolean = false,
        onSuccess: (GeneratePostLandingResponse) -> Unit = {}
    ) {
        // 如果有缓存且不强制刷新，直接使用缓存
        if (!forceRefresh && shareUrlCache.containsKey(post.id)) {
            // Cache hit: uiState is refreshed and onSuccess runs synchronously, before this method
            // returns.
            val cached = shareUrlCache.getValue(post.id)
            _uiState.update {
                it.copy(
                    shareUrl = cached.shareUrl,
                    coverUrl = cached.coverUrl,
                    title = cached.title,
                    description = cached.description
                )
            }
            onSuccess(cached)
            return
        }

        // On a miss the landing is built locally: the URL is the share path plus post.id, the
        // cover is the first media item's originalUrl (null with no media), and description stays
        // null.
        viewModelScope.launch {
            // 规范化：分享链接基础信息
            val landing = GeneratePostLandingResponse(
                shareUrl = "https://share.example/posts/${post.id}",
                coverUrl = post.media.firstOrNull()?.originalUrl,
                title = "网球伴侣动态",
                description = null
            )
            // Cached before uiState and onSuccess; forceRefresh true skips the read but still
            // overwrites this entry.
            shareUrlCache[post.id] = landing
            _uiState.update {
                it.copy(
                    shareUrl = landing.shareUrl,
                    coverUrl = landing.coverUrl,
                    title = landing.title,
                    description = landing.description
                )
            }
            onSuccess(landing)
        }
    }

    /** Shares [item] with its [landing] link: 0 copies the link, 1 to a WeChat friend, 2 to moments, else the system sheet (ShareAction). */
    suspend fun shareResponse(item: FeedUiItem?, landing: GeneratePostLandingResponse, variant: Int) {
        // A null item makes this call do nothing.
        if (item != null) ShareAction(variant, this, item, landing)
    }

    companion object {
        private const val TAG = "PostShareViewModel"
    }
}
