package app.ui.util

import androidx.navigation.NavController
import app.navigation.MainTab
import app.navigation3.NavGraphActions

/** Opens [tab] as the bottom bar does: the tab's saved state comes back and no second copy is stacked. */
fun NavController.navigateToTab(tab: MainTab) {
    navigate(tab.destination.route, NavGraphActions.NavigateHomeOptions)
}
