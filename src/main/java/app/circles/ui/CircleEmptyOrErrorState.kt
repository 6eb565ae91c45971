/*
 * Draws the circle list's placeholder as a single icon badge whose title, hint, icon and button
 * text are fixed per branch. The button click goes straight to the matching callback in callbacks,
 * so retrying or creating a circle happens outside this class.
 */
package app.circles.ui

import androidx.compose.runtime.Composable
import app.ui.classsession.ClassSessionHelpers
import app.ui.components.ComposeWidgets
import app.ui.icons.AppIcons
import kotlin.jvm.internal.Lambda

/** Load error (kind 0) or empty state (other kinds) of the circle list. */
class CircleEmptyOrErrorState(
    val callbacks: EmptyStateActions,
    val kind: Int,
) : Lambda<Any>(3), ComposableFunction3 {

    @Composable
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any {
        when (kind) {
            0 -> {
                ComposeWidgets.IconBadge(
                    title = "加载失败",
                    hint = "网络不太稳定，请稍后重试",
                    ctaIcon = ClassSessionHelpers.getCloudOffIcon(),
                    ctaText = "重试",
                    ctaClick = callbacks.onRetry,
                )
                return Unit
            }
            else -> {
                ComposeWidgets.IconBadge(
                    title = "还没有球圈",
                    hint = "建一个球圈，把常一起打球的人聚在一起",
                    ctaIcon = AppIcons.getGroupsIcon(),
                    ctaText = "创建球圈",
                    ctaClick = callbacks.onCreateCircle,
                )
                return Unit
            }
        }
    }
}
