/*
 * Renders notification-preference toggles, with the constructor index choosing which group to
 * show. Each toggle sends onToggle a copy of the current settings with one flag changed, so the
 * dispatcher always gets the whole preference state rather than a single field. The wrapper
 * branches build a second instance with index 1 or 3 and invoke it inside a TmFormSection content
 * lambda. No branch reads the argument p1. The class keeps no state of its own: every row's
 * checked value is read straight from the settings passed at construction.
 */
package app.feedback

import androidx.compose.runtime.Composable
import app.action.ActionDispatcher
import app.ui.components.SettingsDivider
import app.ui.components.SettingsToggleRow
import app.ui.components.TmFormSection

// Indexes 0, 1 and 3 are section bodies, 2 and the rest are the list items that hold the sections.
class NotificationSettingsSection(
    private val index: Int,
    private val settings: NotificationPreferenceState,
    private val onToggle: ActionDispatcher,
) {
    @Composable
    operator fun invoke(p1: Any) {
        // Dispatch on index: for example, an index of 4, 5 or -1 matches none of the listed cases
        // and falls to the else branch, the social-interaction wrapper.
        when (index) {
            // Index 0 lays out five rows for the message, match, class, partner and system flags.
            0 -> {
                SettingsToggleRow(
                    title = "私信与聊天通知",
                    checked = settings.messageEnabled,
                    onCheckedChange = { onToggle(settings.copy(messageEnabled = it)) },
                    subtitle = "新消息、未读消息提醒",
                )
                // Dividers sit only between rows, so the last row of each group has none below it.
                SettingsDivider()
                SettingsToggleRow(
                    title = "球局提醒",
                    checked = settings.matchEnabled,
                    onCheckedChange = { onToggle(settings.copy(matchEnabled = it)) },
                    subtitle = "报名、成局、开打与签到提醒、还来吗",
                )
                SettingsDivider()
                SettingsToggleRow(
                    title = "课程与课时提醒",
                    checked = settings.classEnabled,
                    onCheckedChange = { onToggle(settings.copy(classEnabled = it)) },
                    subtitle = "开课、候补、课后点评与课时余额提醒",
                )
                SettingsDivider()
                SettingsToggleRow(
                    title = "找搭子与推荐",
                    checked = settings.partnerEnabled,
                    onCheckedChange = { onToggle(settings.copy(partnerEnabled = it)) },
                    subtitle = "有人和你同一天想打球、想打球到期提醒、附近适合你的球局",
                )
                SettingsDivider()
                SettingsToggleRow(
                    title = "系统通知",
                    checked = settings.systemEnabled,
                    onCheckedChange = { onToggle(settings.copy(systemEnabled = it)) },
                    subtitle = "公告、版本更新和服务提醒",
                )
            }
            // Index 1 holds the single training-plan row, reached through the index 2 wrapper.
            1 -> {
                SettingsToggleRow(
                    title = "训练计划结果",
                    checked = settings.trainingPlanEnabled,
                    onCheckedChange = { onToggle(settings.copy(trainingPlanEnabled = it)) },
                    subtitle = "训练计划创建完成后通知",
                )
            }
            // `this` is the content lambda's receiver; it is passed as p1 only to satisfy the
            // signature and is never read.
            2 -> {
                TmFormSection(
                    title = "训练计划通知",
                    content = { NotificationSettingsSection(1, settings, onToggle)(this) },
                )
            }
            // Index 3 holds the five social flags: like, comment, favorite, share and follow.
            3 -> {
                SettingsToggleRow(
                    title = "点赞通知",
                    checked = settings.socialLikeEnabled,
                    onCheckedChange = { onToggle(settings.copy(socialLikeEnabled = it)) },
                    subtitle = "动态点赞、评论点赞",
                )
                SettingsDivider()
                SettingsToggleRow(
                    title = "评论与回复通知",
                    checked = settings.socialCommentEnabled,
                    onCheckedChange = { onToggle(settings.copy(socialCommentEnabled = it)) },
                    subtitle = "收到评论、评论回复时提醒",
                )
                SettingsDivider()
                SettingsToggleRow(
                    title = "收藏通知",
                    checked = settings.socialFavoriteEnabled,
                    onCheckedChange = { onToggle(settings.copy(socialFavoriteEnabled = it)) },
                    subtitle = "有人收藏你的动态时提醒",
                )
                SettingsDivider()
                SettingsToggleRow(
                    title = "转发通知",
                    checked = settings.socialShareEnabled,
                    onCheckedChange = { onToggle(settings.copy(socialShareEnabled = it)) },
                    subtitle = "有人转发你的动态时提醒",
                )
                SettingsDivider()
                SettingsToggleRow(
                    title = "关注通知",
                    checked = settings.socialFollowEnabled,
                    onCheckedChange = { onToggle(settings.copy(socialFollowEnabled = it)) },
                    subtitle = "有人关注你时提醒",
                )
            }
            else -> {
                // Unlike the index 2 wrapper, this one also passes infoText, and it nests the
                // index 3 body.
                TmFormSection(
                    title = "动态互动通知",
                    infoText = "这里控制的是应用内通知偏好；如果系统通知权限被关闭，请先去系统设置开启。",
                    content = { NotificationSettingsSection(3, settings, onToggle)(this) },
                )
            }
        }
    }
}
