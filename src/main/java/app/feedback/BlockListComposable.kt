package app.feedback

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.ui.HorizontalDivider
import com.google.android.gms.internal.cast.n_2
import com.cyrovia.app.feature.settings.UserBlockListViewModel

/**
 * Renders the blocked users from blockListState and routes unblock taps to the view model.
 */
internal class BlockListComposable(
    private val blockListState: State<UserBlockListUiState>,
    private val viewModel: UserBlockListViewModel
) {
    @Composable
    private fun ColumnScope.BlockedUsersSection() {
        // Rows whose userId equals mutatingUserId get true as the second argument; every other row
        // gets false.
        blockListState.value.users.forEachIndexed { index, item ->
            n_2.r(
                item,
                blockListState.value.mutatingUserId == item.userId,
                { viewModel.unblock(item) },
            )
            // Dividers only go between neighbouring rows.
            if (index < blockListState.value.users.lastIndex) {
                HorizontalDivider()
            }
        }
    }

    @Composable
    fun LazyItemScope.BlockedUsersItem() {
        // Section card wrapping the blocked users list.
        n_2.o {
            BlockedUsersSection()
        }
    }
}
