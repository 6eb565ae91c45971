package app.feedback

import androidx.compose.foundation.lazy.LazyListScope
import app.action.ActionDispatcher
import app.action.NoArgActionDispatcher
import app.navigation3.NavClickAction
import f1.b_2
import kotlin.jvm.internal.Lambda

/** Builds the items of the settings list: location, account, support and logout. */
class SettingsListContent(
    val showDivider: Boolean,
    val locationState: ActionDispatcher,
    val onLocationClick: () -> Unit,
    val onAccountClick: () -> Unit,
    val onPasswordClick: () -> Unit,
    val onProfileClick: () -> Unit,
    val context: NavClickAction,
    val version: String,
    val onSupportClick: () -> Unit,
    val offlineMode: Boolean,
    val logoutState: NoArgActionDispatcher,
    val onLogoutClick: () -> Unit
) : Lambda<Unit>(1), Function1<LazyListScope, Unit> {
    /**
     * Items appear in the order added. Each key must stay unique within the list, because the lazy
     * list rejects duplicate keys.
     */
    override fun invoke(scope: LazyListScope) {
        val locationItem = LocationItemContent(showDivider, locationState, 1)
        // Every item content is built with variant 1, which selects its list-item rendering.
        scope.item(key = "location", content = b_2(locationItem, true, -213233107))
        val accountItem = AccountItemContent(onLocationClick, onAccountClick, onPasswordClick, onProfileClick, 1)
        scope.item(key = "account", content = b_2(accountItem, true, -615164330))
        val supportItem = SupportAndAboutContent(context, version, onSupportClick, 1)
        // The support click is passed as the about item's onClick, while context drives the help
        // item.
        scope.item(key = "support", content = b_2(supportItem, true, -691002891))
        val logoutItem = LogoutItemContent(offlineMode, logoutState, onLogoutClick, 1)
        scope.item(key = "logout", content = b_2(logoutItem, true, -766841452))
    }
}
