/*
 * Groups the plan list screen's callbacks for back, refresh, paging, opening a plan and check-ins;
 * onOpenCheckin accepts any nullable value and returns nothing.
 */
package app.cyrovia.ui

import app.action.NoArgActionDispatcher
import app.checkin.QuickCheckinAction
import app.navigation3.NavClickAction
import app.navigation3.RouteArgLambda

data class TrainingPlanListActions(
    val onBack: NavClickAction,
    val onRefresh: NoArgActionDispatcher,
    val onLoadMore: NoArgActionDispatcher,
    val onOpen: RouteArgLambda,
    val onQuickCheckin: QuickCheckinAction,
    val onOpenCheckin: Function1<Any?, Unit>
)
