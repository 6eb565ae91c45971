/*
 * Applies a float read from liquidProgress to a q1.q0 receiver, and caseIndex picks which of its
 * setters receive the value.
 */
package app.cyrovia.ui

import app.partner.MatchFilterUi
import kotlin.jvm.internal.Lambda

class GraphicsLayerLambda(
    val liquidProgress: x0.c2_2<Float>?,
    val caseIndex: Int,
) : Lambda<Unit>(1), Function1<q1.q0, Unit> {
    override fun invoke(p1: q1.q0) {
        when (caseIndex) {
        0 -> p1.b(liquidProgress!!.value)
        // Case 1 derives its values from progress: at progress 1, b gets 0.35 and h and k both get
        // about 0.8; at progress 0 all three get 1.
        1 -> {
        val progress = liquidProgress!!.value
        p1.b(1f - 0.65f * progress)
        val scale = 1f - 0.19999999f * progress
        p1.h(scale)
        p1.k(scale)
    }
        // Only case 2 accepts a null liquidProgress and passes 0f; every other case throws through
        // !! when it is null.
        2 -> p1.f(if (liquidProgress != null) liquidProgress.value else 0f)
        3 -> p1.b(liquidProgress!!.value)
        4 -> {
        p1.h(liquidProgress!!.value)
        p1.k(liquidProgress.value)
    }
        5 -> p1.b(liquidProgress!!.value)
        6 -> p1.f(liquidProgress!!.value)
        7 -> p1.b(liquidProgress!!.value)
        else -> {
        MatchFilterUi.matchTypeOptions
        p1.f(liquidProgress!!.value)
    }
    }
    }
}
