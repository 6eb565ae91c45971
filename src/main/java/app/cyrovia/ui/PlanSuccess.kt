/*
 * Success outcome of PlanResult wrapping a TrainingPlan; toString prints Success(plan=...).
 */
package app.cyrovia.ui

import com.cyrovia.app.model.TrainingPlan

data class PlanSuccess(
    val plan: TrainingPlan
) : PlanResult {
    override fun toString(): String = "Success(plan=$plan)"
}
