package app.match.ui

import com.cyrovia.app.model.MatchDetail

// True when a detail is present, the first counter is zero and the second stays below the limit.
class MatchVisibilityCheck(
    private val detail: MatchDetail?,
    private val stateHolder: b0.c0_2,
    private val tolerance: Float,
    private val otherState: x0.s0_2,
) : () -> Boolean {

    /**
     * A zero second counter passes outright. Otherwise, with tolerance 4 and second 15, first 10
     * passes and 11 fails.
     */
    override fun invoke(): Boolean =
        detail != null &&
                (stateHolder.d.b as x0.y0_2).f() == 0 &&
                ((otherState as x0.y0_2).f() == 0 ||
                        (stateHolder.d.c as x0.y0_2).f() < (otherState as x0.y0_2).f() - tolerance)
}
