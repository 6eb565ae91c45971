/*
 * Renders the blocked-users list as one card item for a lazy list, with one row per user in the
 * shared block-list state and dividers between rows. The rows read blockListState.value during
 * composition, so the section recomposes when that state changes. Each row's unblock button shows
 * loading when the state's mutatingUserId matches that row's userId. Tapping the button calls the
 * view model's unblockUser with that row's id.
 */
package app.feedback

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.theme.AppSpacing
import app.ui.components.AppCard
import app.ui.components.Avatar
import app.ui.components.ButtonSize
import app.ui.components.ButtonVariant
import app.ui.components.TmButton
import com.cyrovia.app.data.repository.BlockedUserProfile
import com.cyrovia.app.feature.settings.UserBlockListViewModel

internal class BlockListComposable(
    private val blockListState: State<UserBlockListUiState>,
    private val viewModel: UserBlockListViewModel
) {
    @Composable
    private fun ColumnScope.BlockedUsersSection() {
        // Each lambda captures its own item's userId, so a tap unblocks that row's user. Only rows
        // whose userId equals mutatingUserId get loading = true.
        blockListState.value.users.forEachIndexed { index, item ->
            BlockedUserRow(
                item,
                blockListState.value.mutatingUserId == item.userId,
                { viewModel.unblockUser(item.userId) },
            )
            // Dividers only go between neighbouring rows.
            if (index < blockListState.value.users.lastIndex) {
                // With three users lastIndex is 2, so dividers follow indexes 0 and 1 and none
                // follows the last row.
                HorizontalDivider()
            }
        }
    }

    @Composable
    fun LazyItemScope.BlockedUsersItem() {
        // Section card wrapping the blocked users list.
        AppCard {
            BlockedUsersSection()
        }
    }
}

/** One blocked user: avatar, name and an unblock button that spins while [mutating]. */
@Composable
internal fun BlockedUserRow(user: BlockedUserProfile, mutating: Boolean, onUnblock: () -> Unit) {
    // A null, empty or whitespace-only nickname falls back to the fixed default label. The same
    // name feeds both the avatar and the text.
    val name = user.nickname?.ifBlank { null } ?: "球友"
    Row(
        Modifier.padding(vertical = AppSpacing.xs),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Avatar(user.avatarUrl, name)
        // Weight 1f gives the name all leftover width, which pushes the button to the row's end.
        Text(name, Modifier.weight(1f))
        TmButton("解除拉黑", onUnblock, variant = ButtonVariant.Secondary, size = ButtonSize.S, loading = mutating)
    }
}
