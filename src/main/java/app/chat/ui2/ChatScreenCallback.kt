/*
 * Builds chat-screen click handlers that close over Compose state holders. The media handler hides
 * the menu, marks the action as started, then runs the mode-specific pick action only through the
 * permission flow. The video handler plays at once when a resolved URL exists, otherwise it starts
 * a single URL resolution on the given scope.
 */
package app.chat.ui2

import android.content.Context
import androidx.compose.runtime.MutableState
import app.chat.controller.ChatController
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.cyrovia.app.feature.messages.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 关闭菜单并在权限检查后执行媒体操作；[mode] 选择具体操作。 */
internal fun mediaActionCallback(
    menuVisible: MutableState<Boolean>,
    actionStarted: MutableState<Boolean>,
    context: Context,
    scope: CoroutineScope,
    controller: ChatController,
    viewModel: ChatViewModel,
    permissionPending: MutableState<Boolean>,
    rationaleVisible: MutableState<Boolean>,
    settingsPromptVisible: MutableState<Boolean>,
    mode: Int,
): () -> Unit = {
    menuVisible.value = false
    actionStarted.value = true
    withMediaPermission(
        context,
        permissionPending,
        rationaleVisible,
        settingsPromptVisible,
        mediaPickedCallback(context, scope, controller, viewModel, mode),
    )
}

/** 已拿到播放地址时直接播放，否则在未加载时启动一次地址解析。 */
internal fun playVideoCallback(
    scope: CoroutineScope,
    resolvedUrl: MutableState<String?>,
    playbackUrl: MutableState<String?>,
    errorVisible: MutableState<Boolean>,
    coverVisible: MutableState<Boolean>,
    player: MutableState<StandardGSYVideoPlayer?>,
    resolving: MutableState<Boolean>,
    context: Context,
    videoKey: String,
): () -> Unit = {
    if (resolvedUrl.value != null) {
        // The cached URL is copied into the playback state, and the error and cover are hidden
        // before startPlayLogic. If no player is attached yet, only the state changes.
        playbackUrl.value = resolvedUrl.value!!
        errorVisible.value = false
        coverVisible.value = false
        player.value?.startPlayLogic()
    } else if (!resolving.value) {
        // The flag is set before launching, so taps during a running resolution do nothing instead
        // of starting another job.
        resolving.value = true
        scope.launch {
            resolveVideoUrl(context, videoKey, resolvedUrl, playbackUrl, errorVisible, coverVisible, resolving)
        }
    }
}
