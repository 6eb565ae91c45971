package app.circles.ui

import com.cyrovia.app.data.repository.CircleBlacklistItem
import com.cyrovia.app.feature.circles.CircleSettingsViewModel
import media.SelectedMedia

/**
 * Blacklist entries are removed by user id. For avatars, an empty pick or a null uri changes
 * nothing.
 */
internal fun removeBlacklistCallback(viewModel: CircleSettingsViewModel): (CircleBlacklistItem) -> Unit =
    { viewModel.removeBlacklist(it.userId) }

// Only the first picked media item is used as the new circle avatar
internal fun avatarPickedCallback(viewModel: CircleSettingsViewModel): (List<SelectedMedia>) -> Unit =
    { media -> media.firstOrNull()?.uri?.let { viewModel.updateAvatar(it) } }
