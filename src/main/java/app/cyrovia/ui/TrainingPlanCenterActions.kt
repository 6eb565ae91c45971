/*
 * Bundles the plan center's callbacks; onCheckIn takes an Int, while refresh, create and both open
 * callbacks take no arguments.
 */
package app.cyrovia.ui

import app.di.factory.NavigationAction

data class TrainingPlanCenterActions(
    val onBack: NavigationAction,
    val onRefresh: () -> Unit,
    val onCreate: () -> Unit,
    val onOpenList: () -> Unit,
    val onOpenDetail: () -> Unit,
    val onCheckIn: (Int) -> Unit
) {
}
