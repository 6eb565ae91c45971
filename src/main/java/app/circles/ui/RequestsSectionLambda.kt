/*
 * Draws one section header in the circle settings lazy list. The sub value chooses members,
 * blacklist or pending requests, and the header shows the size of the matching list from the state
 * as its trailing count.
 */
package app.circles.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.components.ComposeHelpers
import app.theme.AppSpacing

/**
 * Section header items of the circle settings lists, selected by [sub]:
 * members, blacklist, or pending requests for any other value.
 */
class RequestsSectionLambda(
    val state: CircleSettingsUiState,
    val sub: Int,
) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Counts are read at composition, so three members show "3 人". Any sub other than 0 or 1
        // shows the requests header.
        when (sub) {
            SUB_MEMBERS -> ComposeHelpers.sectionHeader(
                title = "成员",
                trailing = "${state.members.size} 人",
            )
            // Only the blacklist header gets top padding, which spaces it from the section above.
            SUB_BLACKLIST -> ComposeHelpers.sectionHeader(
                title = "黑名单",
                modifier = Modifier.padding(top = AppSpacing.sectionGap),
                trailing = "${state.blacklist.size} 人",
            )
            // Pending requests.
            else -> ComposeHelpers.sectionHeader(
                title = "待处理",
                trailing = "${state.requests.size} 条",
            )
        }
    }

    private companion object {
        const val SUB_MEMBERS = 0
        const val SUB_BLACKLIST = 1
    }
}
