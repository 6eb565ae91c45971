/*
 * Draws one of two pieces of the coach workbench as a composable. One is a small text button for
 * the top bar; the other is a full-width row of three icon buttons. Every click goes to a handler
 * on CoachWorkbenchNav, so the class only lays out the buttons and keeps no state. The scope
 * argument is never read, which lets one class serve both call sites.
 */
package app.coach.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.theme.AppSpacing
import app.ui.components.ComposeHelpers
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import app.icons.getQrCode2Icon
import app.ui.components.ButtonSize
import app.ui.components.ButtonVariant
import app.ui.components.TmIconButton
import app.ui.icons.AppIcons

internal class CourseContentLambda(
    private val nav: CoachWorkbenchNav,
    private val kind: Int,
) : @Composable (Any?) -> Unit {
    companion object {
        const val TOP_BAR = 0
        const val ACTION_ROW = 1
    }

    // scope is the top bar's RowScope or the list item's LazyItemScope
    @Composable
    override fun invoke(scope: Any?) {
        when (kind) {
            TOP_BAR -> {
                // A text-variant button at the small size that opens the course series list.
                ComposeHelpers.TmButton(
                    text = "课程",
                    onClick = nav.onOpenSeriesList,
                    variant = ButtonVariant.Text,
                    size = ButtonSize.S,
                )
            }
            else -> {
                // Any kind other than TOP_BAR draws this row, not only ACTION_ROW.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(AppSpacing.itemGap),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Each of the three buttons has weight 1f, so they split the width left after
                    // the itemGap spacing equally.
                    TmIconButton(
                        icon = Icons.Outlined.Add,
                        contentDescription = "新建课程",
                        onClick = nav.onCreateSeries,
                        modifier = Modifier.weight(1f),
                    )
                    TmIconButton(
                        icon = AppIcons.getGroupsIcon(),
                        contentDescription = "学员",
                        onClick = nav.onOpenStudents,
                        modifier = Modifier.weight(1f),
                    )
                    TmIconButton(
                        icon = getQrCode2Icon(),
                        contentDescription = "邀请学员",
                        onClick = nav.onInvite,
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        }
    }
}
