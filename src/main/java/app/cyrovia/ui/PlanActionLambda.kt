/*
 * Click action that forwards plan to owner according to mode: 0 opens by plan.id, 1 runs quick
 * check-in, and any other value opens check-in.
 */
package app.cyrovia.ui

import com.cyrovia.app.model.TrainingPlan
import kotlin.jvm.internal.Lambda

class PlanActionLambda(
    @JvmField val owner: PlanActionOwner,
    @JvmField val plan: TrainingPlan,
    @JvmField val mode: Int,
) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        when (mode) {
            0 -> owner.onOpen(plan.id)
            1 -> owner.onQuickCheckin(plan)
            else -> owner.onOpenCheckin(plan)
        }
    }
}
