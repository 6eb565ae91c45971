/*
 * Supplies fixed lazy-list item bodies for circle screens: two page-padded section titles, two
 * empty-state rows with icons and two secondary-colored callout notices styled from composition
 * locals.
 */
package app.circles.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.format.LocalColorScheme
import app.format.LocalTmTypography
import app.theme.AppSpacing
import app.ui.components.ComposeHelpers
import app.ui.components.ComposeWidgets
import app.ui.icons.EmptyStateIcons
import app.ui.support.MiscHelpers

object CircleSectionItems {
    /**
     * Section title reading hot circles.
     */
    val hotCirclesItem: (@Composable LazyItemScope.() -> Unit) = {
        ComposeHelpers.SectionTitle(title = "热门球圈", modifier = Modifier.padding(horizontal = AppSpacing.pagePadding))
    }
    val trainingTeamItem: (@Composable LazyItemScope.() -> Unit) = {
        ComposeHelpers.SectionTitle(title = "教练带队", modifier = Modifier.padding(horizontal = AppSpacing.pagePadding))
    }
    /**
     * Shown when a circle search returns nothing; suggests another keyword or creating one.
     */
    val emptySearchItem: (@Composable LazyItemScope.() -> Unit) = {
        ComposeWidgets.SettingsItem(title = "没有找到相关球圈", subtitle = "换个关键词试试，或者自己创建一个", icon = MiscHelpers.getSearchOffIcon())
    }
    /**
     * Empty state for the pending join-request list.
     */
    val emptyPendingItem: (@Composable LazyItemScope.() -> Unit) = {
        ComposeWidgets.SettingsItem(title = "暂无待处理的申请", subtitle = "有人申请加入时，会出现在这里", icon = EmptyStateIcons.getPendingEmptyIcon())
    }
    /**
     * Notice that the current join mode needs no review, placed above older unhandled requests;
     * bottom padding only.
     */
    val reviewNoticeItem: (@Composable LazyItemScope.() -> Unit) = {
        Text(text = "当前加入方式不需要审核，下面是之前还没处理的申请", style = LocalTmTypography.current.callout, color = LocalColorScheme.current.textSecondary, modifier = Modifier.padding(bottom = AppSpacing.medium))
    }
    /**
     * Empty blocked-list notice explaining blocked people cannot apply again; padded above and
     * below.
     */
    val blockedNoticeItem: (@Composable LazyItemScope.() -> Unit) = {
        Text(text = "还没有拉黑的人。拉黑后，对方不能再申请加入这个球圈", style = LocalTmTypography.current.callout, color = LocalColorScheme.current.textSecondary, modifier = Modifier.padding(vertical = AppSpacing.medium))
    }
}
