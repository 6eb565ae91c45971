package app.cyrovia.ui

import app.action.ActionDispatcher
import app.action.NoArgActionDispatcher
import app.coach.ui.ActionLambda
import app.di.factory.NavigationAction

/**
 * Callbacks for the plan center; onOpenList and onOpenDetail take no arguments.
 */
data class TrainingPlanCenterActions(
    val onBack: NavigationAction,
    val onRefresh: NoArgActionDispatcher,
    val onCreate: ActionLambda,
    val onOpenList: () -> Unit,
    val onOpenDetail: () -> Unit,
    val onCheckIn: ActionDispatcher
) {
}
