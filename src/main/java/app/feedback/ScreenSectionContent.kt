/*
 * Small composables for a profile or session screen: an exit-device button, an optional more-menu
 * icon, a scrim-drawing modifier, a post-count row, and an empty-posts state. Each draws only from
 * its parameters, plus theme colors and UiUtils icons and spacing.
 */
package app.feedback

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import app.theme.LocalAppColors
import app.ui.components.ButtonVariant
import app.ui.components.EmptyState
import app.ui.components.TmButton
import components.IconActionButton
import app.ui.common2.UiUtils
import com.cyrovia.app.feature.coach.CoachSessionViewModel

@Composable
fun LazyItemScope.ExitDeviceItem(exiting: Boolean, onExitCurrentDevice: () -> Unit) {
    // The label and the loading flag both follow exiting, while onClick is passed through
    // unchanged.
    TmButton(
        text = if (exiting) "退出中…" else "退出当前设备",
        onClick = onExitCurrentDevice,
        modifier = Modifier.fillMaxWidth(),
        variant = ButtonVariant.Tonal,
        loading = exiting
    )
}

@Composable
fun MoreMenuAction(showMenu: Boolean, viewModel: CoachSessionViewModel) {
    // When showMenu is false, nothing is composed, so the menu cannot be opened from here.
    if (showMenu) {
        IconActionButton(
            icon = UiUtils.getMoreHorizIcon(),
            contentDescription = "更多",
            onClick = viewModel::openMenu
        )
    }
}

@Composable
fun scrimModifier(modifier: Modifier, onDismiss: () -> Unit, immersiveScrim: Boolean): Modifier {
    val color = LocalAppColors.current.scrim
    // The drawer is rebuilt only when the color, the callback or the immersive flag changes. A
    // caller passing a new lambda on each recomposition rebuilds it every time.
    val onDraw = remember(color, onDismiss, immersiveScrim) {
        ScrimDrawer(color, onDismiss, immersiveScrim)
    }
    return modifier.drawBehind(onDraw)
}

@Composable
fun DynamicSummary(isOwnProfile: Boolean, posts: List<*>) {
    // The top gap depends on whether the profile is the user's own. The value shows posts.size, so
    // three posts read as 3 followed by the unit.
    DividerRow(
        title = "动态",
        modifier = Modifier.padding(top = if (isOwnProfile) UiUtils.dynamicSpacing else UiUtils.defaultSpacing),
        value = "${posts.size} 条"
    )
}

@Composable
fun EmptyPosts(isOwnProfile: Boolean, onCreatePost: () -> Unit) {
    // Only the user's own profile gets the action button that calls onCreatePost.
    if (isOwnProfile) {
        EmptyState(
            title = "还没有动态",
            message = "发一条，记录你的网球生活",
            icon = UiUtils.getDynamicFeedIcon(),
            actionLabel = "发动态",
            onAction = onCreatePost
        )
    } else {
        EmptyState(
            title = "TA 还没有发过动态",
            icon = UiUtils.getDynamicFeedIcon()
        )
    }
}
