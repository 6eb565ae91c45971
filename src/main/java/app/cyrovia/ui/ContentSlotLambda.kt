/*
 * Recompose callback that calls WeekDayGrid again with the captured plan summary, set and nullable
 * index. Every caseIndex branch makes the same call, passing changedBits with its lowest bit set
 * to x0.d_2.a0.
 */
package app.cyrovia.ui

import kotlin.jvm.internal.Lambda

class ContentSlotLambda(
    val arg0: TrainingPlanSummary,
    val arg1: Set<Int>,
    val arg2: Int?,
    val changedBits: Int,
    val caseIndex: Int,
) : Lambda<Unit>(2), Function2<x0.m_2, Int, Unit> {
    override fun invoke(composer: x0.m_2, changed: Int) {
        when (caseIndex) {
        0 -> WeekDayGrid(arg0, arg1, arg2, composer, x0.d_2.a0(changedBits or 1))
        1 -> WeekDayGrid(arg0, arg1, arg2, composer, x0.d_2.a0(changedBits or 1))
        2 -> WeekDayGrid(arg0, arg1, arg2, composer, x0.d_2.a0(changedBits or 1))
        else -> WeekDayGrid(arg0, arg1, arg2, composer, x0.d_2.a0(changedBits or 1))
    }
    }
}
