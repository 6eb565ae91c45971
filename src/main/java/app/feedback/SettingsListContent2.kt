/*
 * Fills a LazyListScope with four keyed items in a fixed order: location, account, support and
 * logout. Each of the first three builds a section lambda with variant 1, the list-item form, and
 * invokes it inside its item. The logout item calls SettingsLogoutButtons directly.
 */
package app.feedback

import androidx.compose.foundation.lazy.LazyListScope
import app.action.ActionDispatcher
import app.action.NoArgActionDispatcher
import androidx.compose.runtime.currentComposer
import kotlin.jvm.internal.Lambda

/** Builds the items of the settings list: location, account, support and logout. */
class SettingsListContent2(
    val showDivider: Boolean,
    val locationState: ActionDispatcher,
    val onLocationClick: () -> Unit,
    val onAccountClick: () -> Unit,
    val onPasswordClick: () -> Unit,
    val onProfileClick: () -> Unit,
    val context: () -> Unit,
    val version: String,
    val onSupportClick: () -> Unit,
    val offlineMode: Boolean,
    val logoutState: NoArgActionDispatcher,
    val onLogoutClick: () -> Unit
) : Lambda<Unit>(1), Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        // The lambda is built once per invoke, outside the item block. Passing changed 0 means
        // that (0 and 0x51) is 0, never 16, so the section never takes its skip path from here.
        val locationItem = LocationSectionLambda(showDivider, locationState, 1)
        // Each key must stay distinct from the other items' keys in this list.
        scope.item(key = "location") { locationItem(this, currentComposer, 0) }
        val accountItem = AccountPrivacySectionLambda(onLocationClick, onAccountClick, onPasswordClick, onProfileClick, 1)
        scope.item(key = "account") { accountItem(this, currentComposer, 0) }
        val supportItem = SupportAndAboutContent(context, version, onSupportClick, 1)
        scope.item(key = "support") { supportItem(this, currentComposer, 0) }
        // logoutState is wrapped in a new no-argument lambda that calls it.
        scope.item(key = "logout") { SettingsLogoutButtons(offlineMode, { logoutState() }, onLogoutClick) }
    }
}
