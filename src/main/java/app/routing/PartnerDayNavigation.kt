package app.routing

import androidx.navigation.NavController
import app.navigation.MainTab
import app.navigation3.EventFlows
import app.navigation3.PartnerTabRequest
import app.ui.util.navigateToTab

/** Opens the home tab on its partner page for [playDate] (the home screen reads EventFlows.EVENTS). */
fun NavController.openPartnerDay(playDate: String?) {
    navigateToTab(MainTab.Match)
    EventFlows.MUTABLE_EVENTS.value = PartnerTabRequest(playDate)
}
