/*
 * Keeps the profile screen's callbacks and view model in one object, so a caller can render the
 * screen by calling Content with no arguments. The values are fixed at construction and read each
 * time Content composes, so changing any callback takes a new instance.
 */
package app.profile.ui

import androidx.compose.runtime.Composable
import com.cyrovia.app.feature.profile.ProfileViewModel

/** 持有个人页的全部回调与 [ProfileViewModel]，用同一组参数重新组合 ProfileRoute。 */
class ProfileScreenActions(
    private val onBack: () -> Unit,
    private val onPickAvatar: () -> Unit,
    private val onNicknameChange: () -> Unit,
    private val onPickGender: (String) -> Unit,
    private val onPickHand: (String) -> Unit,
    private val onPickLevel: () -> Unit,
    private val onPickCity: (String?) -> Unit,
    private val onSave: () -> Unit,
    private val onFollow: () -> Unit,
    private val onBlock: () -> Unit,
    private val onUnblock: () -> Unit,
    private val onReport: () -> Unit,
    private val onShare: () -> Unit,
    private val onRemoveAlbumPhoto: () -> Unit,
    private val onAddAlbumPhoto: () -> Unit,
    private val onRetry: () -> Unit,
    private val onDismissError: () -> Unit,
    private val onLogout: () -> Unit,
    private val viewModel: ProfileViewModel,
) {
    /**
     * Must be called from a composable context; it emits whatever ProfileRoute emits and adds no
     * layout of its own.
     */
    @Composable
    fun Content() {
        // Arguments are passed by name, so their order here can differ from the constructor's with
        // no effect; onBack goes last.
        ProfileRoute(
            onPickAvatar = onPickAvatar,
            onNicknameChange = onNicknameChange,
            onPickGender = onPickGender,
            onPickHand = onPickHand,
            onPickLevel = onPickLevel,
            onPickCity = onPickCity,
            onSave = onSave,
            onFollow = onFollow,
            onBlock = onBlock,
            onUnblock = onUnblock,
            onReport = onReport,
            onShare = onShare,
            onRemoveAlbumPhoto = onRemoveAlbumPhoto,
            onAddAlbumPhoto = onAddAlbumPhoto,
            onRetry = onRetry,
            onDismissError = onDismissError,
            onLogout = onLogout,
            onBack = onBack,
            viewModel = viewModel,
        )
    }
}
