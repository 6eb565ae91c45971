package app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import app.navigation3.NavActions
import components.AppTopBar

/** The app's top bar whose back arrow runs [navActions] (a route's back action), [actions] on the right. */
@Composable
fun TmTopBar(title: String, navActions: NavActions, actions: @Composable RowScope.() -> Unit = {}) =
    AppTopBar(title, onBack = navActions, actions = actions)

/** The top bar's 更多 button, opening a screen's menu. */
@Composable
fun MoreButton(onClick: () -> Unit) = TmIconButton(Icons.Filled.MoreVert, "更多", onClick)
