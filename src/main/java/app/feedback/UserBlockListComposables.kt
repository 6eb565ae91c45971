/*
 * Three stateless composables, each emitted as one list item; none reads the view model, so the
 * caller decides which one shows and supplies the retry action.
 */
package app.feedback

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.theme.AppSpacing
import app.ui.components.EmptyState

/** The block list's fixed items: loading, empty and failed (with a retry). */
object UserBlockListComposables {
    @Composable
    fun LoadingItem() {
        Box(Modifier.fillMaxWidth().padding(AppSpacing.xl), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    }

    @Composable
    fun EmptyItem() {
        EmptyState(title = "暂无黑名单用户")
    }

    @Composable
    fun ErrorItem(onRetry: () -> Unit) {
        // onRetry becomes the empty state's action under the label 重试; this item keeps no state,
        // so a retry reloads only if the caller's lambda does.
        EmptyState(title = "加载失败", actionLabel = "重试", onAction = onRetry)
    }
}
