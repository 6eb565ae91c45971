/*
 * Chooses which step of the create-match flow to render: caseIndex 0 calls FirstStepContent, 1
 * calls SecondStepContent and any other value calls ThirdStepContent, each with the captured state
 * and actions.
 */
package app.feature.match

import kotlin.jvm.internal.Lambda

class StepContentLambda(
    val state: CreateMatchUiState,
    val callbacks: CreateMatchActions,
    val changedBits: Int,
    val caseIndex: Int,
) : Lambda<Unit>(2), Function2<x0.m_2, Int, Unit> {

    override fun invoke(composer: x0.m_2, changed: Int) {
        // The incoming changed value is ignored; every branch passes changedBits with bit 0 set.
        when (caseIndex) {
            0 -> CreateMatchScreenKt.FirstStepContent(this.state, this.callbacks, composer, x0.d_2.a0(changedBits or 1))
            1 -> CreateMatchScreenKt.SecondStepContent(this.state, this.callbacks, composer, x0.d_2.a0(changedBits or 1))
            else -> CreateMatchScreenKt.ThirdStepContent(this.state, this.callbacks, composer, x0.d_2.a0(this.changedBits or 1))
        }
    }
}
