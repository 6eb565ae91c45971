package app.feedback

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.action.ActionDispatcher
import app.action.NoArgActionDispatcher
import app.ui.util.composeWith
import kotlin.jvm.internal.Lambda

/** Recomposes the settings screen with the captured arguments. */
class SettingsScreenContent(
    val modifier: Modifier,
    val listState: LazyListState,
    val version: String,
    val showDivider: Boolean,
    val locationState: ActionDispatcher,
    val onLocationClick: () -> Unit,
    val onAccountClick: () -> Unit,
    val onPasswordClick: () -> Unit,
    val onProfileClick: () -> Unit,
    val onSupportClick: () -> Unit,
    val context: () -> Unit,
    val logoutState: NoArgActionDispatcher,
    val onLogoutClick: () -> Unit,
    val offlineMode: Boolean,
    val changedFlags: Int,
    val defaultFlags: Int
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    /**
     * All arguments are positional, so their order must match the parameter list of SettingsMainList exactly.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // SettingsMainList is a plain composable: the changed and default flags aren't passed on.
        composeWith(composer) { SettingsMainList(
            modifier, listState, version, showDivider, locationState, onLocationClick, onAccountClick,
            onPasswordClick, onProfileClick, onSupportClick, context, logoutState, onLogoutClick, offlineMode,
        ) }
    }
}
