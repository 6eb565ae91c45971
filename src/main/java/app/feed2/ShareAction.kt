/*
 * Carries out one share choice for a post. Variant 0 copies the link, 1 sends to a WeChat friend,
 * 2 posts to WeChat moments, and any other value opens the system share sheet. Every branch first
 * records the share with its ShareTarget. It then uses shareData's URL, title, description and
 * cover. Results are written back into the PostShareViewModel's state and message flow.
 */
package app.feed2

import android.content.ClipData
import android.content.ClipboardManager
import android.util.Log
import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.data.repository.GeneratePostLandingResponse
import com.cyrovia.app.data.repository.ShareTarget
import com.cyrovia.app.data.repository.WeChatShareContent2
import com.cyrovia.app.feature.feed.PostShareViewModel
import kotlinx.coroutines.flow.update

object ShareAction {

    suspend operator fun invoke(variant: Int, viewModel: PostShareViewModel, item: FeedUiItem, shareData: GeneratePostLandingResponse) {
        when (variant) {
            0 -> {
            viewModel.recordShare(item, ShareTarget.COPY_LINK)
            // "clipboard" is the Context.CLIPBOARD_SERVICE name; the link is stored as plain text
            // under a fixed label.
            val clipboard = viewModel.context.getSystemService("clipboard") as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText("网球伴侣动态链接", shareData.shareUrl))
            viewModel._uiState.update { it.copy(shareSuccess = true) }
            viewModel._messages.emit("链接已复制")
        }
            1 -> {
            viewModel.recordShare(item, ShareTarget.WECHAT_FRIEND)
            val content = WeChatShareContent2(shareData.shareUrl, shareData.title, shareData.description, shareData.coverUrl)
            val success = viewModel.weChatShareRepository.shareToSession(content)
            // A failed result leaves shareSuccess unset; its exception is logged and the same
            // content goes to the system share sheet, so the user still has a way to share.
            if (success.isSuccess) {
                Log.d("PostShareViewModel", "Shared to WeChat friend successfully")
                viewModel._uiState.update { it.copy(shareSuccess = true) }
            }
            success.exceptionOrNull()?.let {
                Log.e("PostShareViewModel", "Failed to share to WeChat friend", it)
                viewModel.performSystemShare(shareData.shareUrl, shareData.title, shareData.description)
            }
        }
            2 -> {
            viewModel.recordShare(item, ShareTarget.WECHAT_MOMENTS)
            val content = WeChatShareContent2(shareData.shareUrl, shareData.title, shareData.description, shareData.coverUrl)
            val success = viewModel.weChatShareRepository.shareToTimeline(content)
            if (success.isSuccess) {
                Log.d("PostShareViewModel", "Shared to WeChat moments successfully")
                viewModel._uiState.update { it.copy(shareSuccess = true) }
            }
            success.exceptionOrNull()?.let {
                Log.e("PostShareViewModel", "Failed to share to WeChat moments", it)
                viewModel.performSystemShare(shareData.shareUrl, shareData.title, shareData.description)
            }
        }
            else -> {
            // shareSuccess is not set on this path; only copy-link and a successful WeChat share
            // set it.
            viewModel.recordShare(item, ShareTarget.SYSTEM_SHARE)
            viewModel.performSystemShare(shareData.shareUrl, shareData.title, shareData.description)
        }
        }
    }
}
