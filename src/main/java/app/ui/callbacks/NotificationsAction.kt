/*
 * A no-argument callback that runs one notifications view-model operation chosen by kind (0
 * deletes the selection, 1 refreshes, any other value marks all read), then calls onRefreshList in
 * every case so the list is redrawn.
 */
package app.ui.callbacks

import com.cyrovia.app.feature.notifications.NotificationsViewModel
import kotlin.jvm.internal.Lambda

class NotificationsAction(
    val viewModel: NotificationsViewModel,
    val onRefreshList: () -> Unit,
    val kind: Int
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> {
                viewModel.deleteSelected()
                onRefreshList()
            }
            1 -> {
                viewModel.refresh()
                onRefreshList()
            }
            else -> {
                viewModel.markAllAsRead()
                onRefreshList()
            }
        }
    }
}
