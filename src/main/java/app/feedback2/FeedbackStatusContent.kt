/*
 * Compose content for the "my feedback" entry, written as a function object that Compose calls
 * with a scope, a composer and change flags. With target 0 it draws one row whose title, subtitle
 * and click action depend on the feedback count in summary. Any other target wraps a new target-0
 * instance in a section titled "my feedback", so this one class renders both the outer section and
 * its row.
 */
package app.feedback2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import form.TmFormRow
import app.ui.components.TmFormSection

class FeedbackStatusContent(
    private val summary: Int?,
    private val viewModel: HelpFeedbackHomeActions,
    private val target: Int,
) : (Any?, Any?, Any?) -> Any {
    override fun invoke(scope: Any?, rawComposer: Any?, rawChanged: Any?): Any {
        val composer = rawComposer as Composer
        val changed = (rawChanged as Number).toInt()
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return Unit
        }
        if (target == 0) {
            // 计数为 null 表示仍在加载，负数表示拉取失败，点击可重试
            val title: String
            val subtitle: String
            val onClick: (() -> Unit)?
            if (summary == null) {
                title = "我的反馈"
                subtitle = "正在加载…"
                // While loading, the row gets a null onClick, so it cannot be tapped.
                onClick = null
            } else if (summary > 0) {
                title = "已提交 $summary 条"
                subtitle = "查看处理进度与官方回复"
                onClick = viewModel.onMyFeedback
            } else if (summary == 0) {
                title = "我的反馈"
                subtitle = "你还没有提交过反馈"
                onClick = viewModel.onSubmitFeedback
            } else {
                title = "我的反馈没加载出来"
                subtitle = "点这里重试"
                onClick = viewModel.onRetryCount
            }
            TmFormRow(
                title = title,
                onClick = onClick,
                subtitle = subtitle,
                composer = composer,
                changed = 0
            )
        } else {
            // The inner instance gets the same summary and viewModel, so the row inside the
            // section shows the same count as its caller.
            TmFormSection(
                title = "我的反馈",
                content = composableLambdaInstance(
                    1563086783,
                    true,
                    FeedbackStatusContent(summary, viewModel, 0)
                ),
                composer = composer,
                changed = 24582
            )
        }
        return Unit
    }
}
