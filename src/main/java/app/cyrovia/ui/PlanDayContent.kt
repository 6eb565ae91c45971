/*
 * Compose restart lambda that re-runs TrainingPlanContent with the captured plan and state
 * whenever the runtime invokes it with a Composer.
 */
package app.cyrovia.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.ui.screens2.TrainingPlanContent
import com.cyrovia.app.model.TrainingPlan

class PlanDayContent(
    private val plan: TrainingPlan,
    private val state: b0.c0_2,
    private val changed: Int,
    private val switchId: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // Both variants restart the same plan content
        when (switchId) {
            // changed or 1 sets the low force bit before updateChangedFlags, so the replay
            // recomposes even when no argument has changed.
            0 -> TrainingPlanContent(
                plan,
                state,
                p1,
                updateChangedFlags(changed or 1)
            )
            else -> TrainingPlanContent(
                plan,
                state,
                p1,
                updateChangedFlags(changed or 1)
            )
        }
    }
}
