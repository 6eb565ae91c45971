/*
 * Composable callable that renders either the invite content, for variant 0, or the send
 * confirmation dialog, for any other variant, from the same sheet state and actions.
 */
package app.chat.ui2

import androidx.compose.runtime.Composable
import app.chat.ui.MatchInviteScreens.Companion.renderInviteContent
import app.chat.ui.MatchInviteScreens.Companion.renderSendConfirmDialog

class MatchSheetRenderer(
    private val variant: Int,
    private val sheetState: MatchInviteSheetState,
    private val actions: MatchInviteActions,
) {
    @Composable
    operator fun invoke() = when (variant) {
        0 -> renderInviteContent(sheetState, actions)
        else -> renderSendConfirmDialog(sheetState, actions)
    }
}
