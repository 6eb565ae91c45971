/*
 * Fills an action sheet column: with showPinAction it offers pin/unpin and delete, otherwise only
 * report. Each click goes through an ActionLambda built from the shared callbacks, that item's
 * action and its own tag 0, 1 or 2.
 */
package app.feed2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import app.ui.util.extendedIconPlaceholder
import androidx.compose.runtime.Composable
import app.coach.ui2.CoachActionReference2
import com.cyrovia.app.data.repository.reportIcon
import app.icons.deleteIcon
import app.ui.components.ComposeHelpers

internal class PostActionsSheetContent(private val showPinAction: Boolean, private val isPinned: Boolean, private val callbacks: () -> Unit, private val pinAction: CoachActionReference2, private val modifier: Boolean, private val deleteAction: CoachActionReference2, private val reportAction: () -> Unit) {
    @Composable
    operator fun ColumnScope.invoke() {
        if (showPinAction) {
            // The label follows isPinned, so a pinned post shows the unpin text; the subtitle says
            // pinned posts appear first in the user's profile feed.
            val pinLabel = if (isPinned) "取消置顶" else "置顶"
            ComposeHelpers.ActionSheetItem(text = pinLabel, onClick = ActionLambda(0, callbacks, pinAction)::invoke, subtitle = "置顶后显示在你主页动态的最前面", icon = extendedIconPlaceholder("Outlined.PushPin"), checked = false, enabled = modifier)
            ComposeHelpers.ActionSheetItem(text = "删除", onClick = ActionLambda(1, callbacks, deleteAction)::invoke, icon = deleteIcon(), checked = false, destructive = true, enabled = modifier)
        } else {
            // Report gets no enabled argument, so the modifier flag that gates pin and delete does
            // not apply here.
            ComposeHelpers.ActionSheetItem(text = "举报", onClick = ActionLambda(2, callbacks, reportAction)::invoke, icon = reportIcon(), checked = false, destructive = true)
        }
    }
}
