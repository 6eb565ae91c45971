/*
 * Composable content lambda with two shapes chosen by mode. With mode 0 it draws one filter chip
 * for each day from 1 to count. Each chip is backed by a remembered DayToggleLambda that rewrites
 * the shared Set<Int> state. Any other mode draws a single filter chip: its label and checked flag
 * come from count, its click is state cast to a Function0, and its icon comes from buildTuneIcon
 * through a static cache. The type of state therefore depends on mode, and a mismatched type fails
 * with ClassCastException at the cast.
 */
package app.cyrovia.ui

import kotlin.jvm.internal.Lambda
import app.ui.components.TabBarKt

/**
 * In mode 0, count is the number of day chips and state holds the selected days; in other modes,
 * count is the number shown on the single chip and state is its click action.
 */
class DayFilterLambda(
    @JvmField val count: Int,
    @JvmField val state: Any?,
    @JvmField val mode: Int,
) : Lambda<Any>(3), Function3<Any?, Any?, Any?, Any> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        if (mode == 0) {
            val scope = p1 as a0.x0_2
            val composer = p2 as x0.m_2
            val changed = (p3 as Number).toInt()
            // When the masked flags equal 16 and G() returns true, only T() runs and no chips are
            // emitted on this pass.
            if ((changed and 0x51) == 16) {
                val composerImpl = composer as x0.p
                if (composerImpl.G()) {
                    composerImpl.T()
                    return Unit
                }
            }
            // The range is inclusive: count 3 gives days 1, 2 and 3, and a count of 0 or below
            // gives an empty range and no chips.
            val days = 1..count
            @Suppress("UNCHECKED_CAST")
            val selectedDays = state as x0.u0_2<Set<Int>>
            for (nextInt in days) {
                val contains = selectedDays.value.contains(nextInt)
                // For day 2 the label reads "第 2 天".
                val label = "第 $nextInt 天"
                val composerImpl = composer as x0.p
                // This Z call is matched by the r(false) further down in the same iteration, so
                // each chip's remembered lookup stays balanced; keep the two calls together.
                composerImpl.Z(1816879915)
                // Reuse the remembered toggle unless one of its inputs changed.
                val invalid = composerImpl.g(selectedDays) or composerImpl.h(contains) or composerImpl.e(nextInt)
                var remembered = composerImpl.P()
                if (invalid || remembered === x0.l_2.a) {
                    // Built with the state constructor, so a click replaces selectedDays.value
                    // based on whether this day was in the set when the chip was composed.
                    remembered = DayToggleLambda(nextInt, selectedDays, contains)
                    composerImpl.j0(remembered)
                }
                @Suppress("UNCHECKED_CAST")
                val onToggle = remembered as Function0<Unit>
                composerImpl.r(false)
                TabBarKt.FilterChipLabel(label, contains, onToggle, null, false, null, null, composerImpl, 0, 248)
            }
            return Unit
        }
        val itemScope = p1 as b0.b_2
        val composer = p2 as x0.m_2
        val changed = (p3 as Number).toInt()
        if ((changed and 0x51) == 16) {
            val composerImpl = composer as x0.p
            if (composerImpl.G()) {
                composerImpl.T()
                return Unit
            }
        }
        // Count 2 gives "筛选 · 2" and a checked chip; count 0 or any negative count gives the plain
        // "筛选" label, unchecked.
        val label = if (count > 0) "筛选 · $count" else "筛选"
        val checked = count > 0
        @Suppress("UNCHECKED_CAST")
        val onClick = state as Function0<Unit>
        // The icon is built once and cached in a shared static field.
        val icon = r0.k_2.b ?: buildTuneIcon().also { r0.k_2.b = it }
        TabBarKt.FilterChipLabel(label, checked, onClick, null, false, icon, null, composer, 0, 216)
        return Unit
    }

    /**
     * Assembles the 24 by 24 "Rounded.Tune" vector: a path starting at (3, 18) is added with fill
     * through w1.e_2.a, and builder.b() returns the finished image. It is only called when the
     * static cache field is still null.
     */
    private fun buildTuneIcon(): w1.f_2 {
        val builder = w1.e_2("Rounded.Tune", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
        val fill = q1.v0_2(q1.w_2.b)
        val path = of.a_2.k(3.0f, 18.0f)
        path.k(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
        path.n(5.0f)
        path.w(-2.0f)
        path.o(4.0f, 17.0f)
        path.k(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
        path.i()
        path.q(3.0f, 6.0f)
        path.k(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
        path.n(9.0f)
        path.o(13.0f, 5.0f)
        path.o(4.0f, 5.0f)
        path.k(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
        path.i()
        path.q(13.0f, 20.0f)
        path.w(-1.0f)
        path.n(7.0f)
        path.k(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
        path.t(-0.45f, -1.0f, -1.0f, -1.0f)
        path.n(-7.0f)
        path.w(-1.0f)
        path.k(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
        path.t(-1.0f, 0.45f, -1.0f, 1.0f)
        path.w(4.0f)
        path.k(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
        path.t(1.0f, -0.45f, 1.0f, -1.0f)
        path.i()
        path.q(7.0f, 10.0f)
        path.w(1.0f)
        path.o(4.0f, 11.0f)
        path.k(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
        path.t(0.45f, 1.0f, 1.0f, 1.0f)
        path.n(3.0f)
        path.w(1.0f)
        path.k(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
        path.t(1.0f, -0.45f, 1.0f, -1.0f)
        path.w(-4.0f)
        path.k(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
        path.t(-1.0f, 0.45f, -1.0f, 1.0f)
        path.i()
        path.q(21.0f, 12.0f)
        path.k(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
        path.n(-9.0f)
        path.w(2.0f)
        path.n(9.0f)
        path.k(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
        path.i()
        path.q(16.0f, 9.0f)
        path.k(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
        path.o(17.0f, 7.0f)
        path.n(3.0f)
        path.k(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
        path.t(-0.45f, -1.0f, -1.0f, -1.0f)
        path.n(-3.0f)
        path.o(17.0f, 4.0f)
        path.k(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
        path.t(-1.0f, 0.45f, -1.0f, 1.0f)
        path.w(4.0f)
        path.k(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
        path.i()
        w1.e_2.a(builder, path.b, 0, fill)
        return builder.b()
    }
}
