/*
 * Replays one of two composables chosen by switchId: 0 runs PlanOverviewCard with the week, day
 * plan and flags, and any other value runs StatusBarTheme.tmTheme with the flags, style and
 * defaults.
 */
package app.cyrovia.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.format.StatusBarTheme
import app.ui.screens2.PlanOverviewCard

// Restart lambda shared by the plan overview card and the theme wrapper
public class TrainingPlanSectionContent private constructor(
    private val switchId: Int,
    private val week: Int,
    private val flag1: Boolean,
    private val flag2: Boolean,
    private val plan: ParsedDayPlan?,
    private val style: f1.b_2?,
    private val changed: Int,
    private val defaults: Int
) : Function2<Composer, Int, Unit> {
    constructor(week: Int, plan: ParsedDayPlan, flag1: Boolean, flag2: Boolean, changed: Int) :
        this(0, week, flag1, flag2, plan, null, changed, 0)

    constructor(flag1: Boolean, flag2: Boolean, style: f1.b_2, changed: Int, defaults: Int) :
        this(1, 0, flag1, flag2, null, style, changed, defaults)

    override fun invoke(p1: Composer, p2: Int) {
        when (switchId) {
            // plan is set only by the first constructor and style only by the second, so each !!
            // relies on its branch's constructor having been used.
            0 -> PlanOverviewCard(week, plan!!, flag1, flag2, p1, updateChangedFlags(changed or 1))
            else -> StatusBarTheme.tmTheme(flag1, flag2, style!!, p1, updateChangedFlags(changed or 1), defaults)
        }
    }
}
