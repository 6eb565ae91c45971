/*
 * Recompose callback that calls MilestoneDialog with the captured milestone and dispatcher. Both
 * caseIndex branches are identical and pass the constant 1 to x0.d_2.a0.
 */
package app.cyrovia.ui

import app.action.NoArgActionDispatcher
import kotlin.jvm.internal.Lambda

class ContentSlotPairLambda(
    val arg0: Milestone,
    val arg1: NoArgActionDispatcher,
    changed: Int,
    val caseIndex: Int,
) : Lambda<Unit>(2), Function2<x0.m_2, Int, Unit> {
    override fun invoke(composer: x0.m_2, changed: Int) {
        when (caseIndex) {
        0 -> MilestoneDialog(arg0, arg1, composer, x0.d_2.a0(1))
        else -> MilestoneDialog(arg0, arg1, composer, x0.d_2.a0(1))
    }
    }
}
