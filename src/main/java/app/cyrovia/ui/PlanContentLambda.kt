/*
 * Composable content lambda shared by two callers, in which the untyped source and state fields
 * hold different things depending on the constructor. The typography constructor sets mode 0: it
 * emits a column with a ProgressRing of completedDays.size and a "/ day 天" caption, so day is a
 * total there. The day-plan constructor sets mode 1: it draws a PlanOverviewCard for day, marked
 * completed when day is in completedDays and selected when it equals selectedDay.
 */
package app.cyrovia.ui

import bc.ProgressRingKt
import app.ui.screens2.PlanOverviewCardKt
import app.format.TextStyles
import app.format.TmTypography
import kotlin.jvm.internal.Lambda
import app.theme.ColorScheme

class PlanContentLambda private constructor(
    @JvmField val mode: Int,
    @JvmField val day: Int,
    @JvmField val completedDays: Set<Int>,
    @JvmField val source: Any?,
    @JvmField val state: Any?,
) : Lambda<Any>(3), Function3<Any?, Any?, Any?, Any> {

    constructor(day: Int, dayPlan: ParsedDayPlan, completedDays: Set<Int>, selectedDay: Int?) :
        this(1, day, completedDays, dayPlan, selectedDay)

    constructor(completedDays: Set<Int>, typography: TmTypography, colors: ColorScheme, day: Int) :
        this(0, day, completedDays, typography, colors)

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        if (mode == 0) {
            val scope = p1 as a0.u_2
            val composer = p2 as x0.m_2
            val changed = (p3 as Number).toInt()
            // Nothing changed and the composer can skip this group.
            if ((changed and 0x51) == 16 && (composer as x0.p).G()) {
                (composer as x0.p).T()
            } else {
                val typography = source as TmTypography
                val colors = state as ColorScheme
                val columnPolicy = a0.y_2.a(a0.j.c, j1.b_2.o, composer, 48)
                val composerImpl = composer as x0.p
                val keyHash = composerImpl.P
                val localMap = composerImpl.n()
                val modifier = j1.a_2.c(j1.m_2.b, composer)
                val factory = i2.j.b
                // Emit the layout node for the ring content column.
                composerImpl.d0()
                // The node is emitted in a fixed order: d0(), then m(factory) when O is true or
                // m0() otherwise, then the setters for measure policy, locals, key hash and
                // modifier, then the children, and finally r(true). The key hash is written only
                // when O is true or when P() differs from the value read before d0().
                if (composerImpl.O) {
                    composerImpl.m(factory)
                } else {
                    composerImpl.m0()
                }
                x0.d_2.W(columnPolicy, i2.j.g, composer)
                x0.d_2.W(localMap, i2.j.f, composer)
                val setKeyHash = i2.j.j
                if (composerImpl.O || composerImpl.P() != keyHash) {
                    of.a_2.u(keyHash, composerImpl, keyHash, setKeyHash)
                }
                x0.d_2.W(modifier, i2.j.d, composer)
                ProgressRingKt.ProgressRing(
                    completedDays.size,
                    null,
                    typography.numMedium,
                    colors.ball,
                    "training_plan_completed",
                    null,
                    composer,
                    24576,
                    34,
                )
                // With completedDays {1, 2, 3} and day 7, the ring shows 3 and this caption reads
                // "/ 7 天".
                val daysText = "/ $day 天"
                val daysStyle = TextStyles.numeric(typography.caption)
                t0.j0_2.b(daysText, null, colors.onBall, 0L, 0L, null, 0L, 0, false, 0, 0, daysStyle, composer, 0, 0, 65530)
                composerImpl.r(true)
            }
            return Unit
        }
        val itemScope = p1 as b0.b_2
        val composer = p2 as x0.m_2
        val changed = (p3 as Number).toInt()
        if ((changed and 0x51) == 16 && (composer as x0.p).G()) {
            (composer as x0.p).T()
        } else {
            // In this mode, source holds the day plan and state holds the nullable selected day,
            // as set by the day-plan constructor.
            val dayPlan = source as ParsedDayPlan
            val selected = state as Int?
            val contains = completedDays.contains(day)
            // A null selectedDay means no card is selected; a selected value of 4 with day 4 gives
            // true.
            val isSelected = selected != null && day == selected
            PlanOverviewCardKt.PlanOverviewCard(day, dayPlan, contains, isSelected, composer, 64)
        }
        return Unit
    }
}
