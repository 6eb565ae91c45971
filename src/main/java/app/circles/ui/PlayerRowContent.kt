/*
 * Draws rows of a player list, with one function for blacklist items and one for circle player
 * entries. Both use the same layout, and each builds its own trailing action from the navigator.
 */
package app.circles.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.AppSize
import app.theme.AppSpacing
import app.ui.common.PlayerListItem
import app.ui.components.divider
import com.cyrovia.app.data.repository.CircleBlacklistItem

@Composable
private fun LazyItemScope.PlayerRowContent(
    players: List<CircleBlacklistItem>,
    navigator: CirclesNavViewModel,
    index: Int,
) {
    val item = players[index]
    // A divider goes above every row but the first, indented by the avatar size plus spacing so it
    // clears the avatar.
    if (index > 0) divider(modifier = Modifier.padding(start = AppSize.avatar + AppSpacing.md))
    PlayerListItem(
        avatarUrl = item.user?.avatar,
        name = item.user?.nickname.orEmpty().ifBlank { "球友" },
        reasonText = item.reason?.takeIf { value -> value.isNotBlank() },
        trailing = { BlacklistRowAction(navigator, item) },
    )
}

@Composable
private fun LazyItemScope.PlayerEntryRowContent(
    entries: List<CirclePlayerEntry>,
    navigator: CirclesNavViewModel,
    index: Int,
) {
    val entry = entries[index]
    if (index > 0) divider(modifier = Modifier.padding(start = AppSize.avatar + AppSpacing.md))
    PlayerListItem(
        avatarUrl = entry.avatarUrl,
        name = entry.displayName.ifBlank { "球友" },
        reasonText = entry.detail.note.takeIf { value -> value.isNotBlank() },
        trailing = { PlayerEntryRowAction(navigator, entry) },
    )
}
