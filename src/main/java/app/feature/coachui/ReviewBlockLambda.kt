/*
 * Implements one three-argument lambda whose branch field selects among six behaviours. Branches 0
 * to 3 take a modifier and the composer, keep values that are rebuilt when captured changes, and
 * return the modifier with ShimmerDrawLambda, RevealLayerLambda, j1_2 or a ScrollEffectElement
 * attached. Branches 0 to 2 also hand their values to x0.d_2.g keyed by captured. Branch 4 emits
 * one badge per label in captured. Any other branch builds a column with a section header and
 * ReviewList fed with captured.
 */
package app.feature.coachui

import app.dispatch.j1_2
import app.ui.components.BadgeTone
import components.SectionHeaderKt
import app.ui.components.TabBarKt
import app.ui.components.ComposeHelpers
import locals.AppLocals
import app.profile.ui.ProfileSectionsKt
import scroll.ScrollEffectElement
import t.q0
import t.t0_2
import t.w0_2
import t.x0_2
import t.y0_2
import theme.AppColors
import theme.Spacing
import u.m1_2
import x0.e1_2
import x0.o0
import kotlin.jvm.internal.Lambda

/**
 * captured changes meaning per branch: a key in 0 to 3, an Iterable of String in 4 and a List in
 * the rest.
 */
@Suppress("UNCHECKED_CAST")
class ReviewBlockLambda(
    @JvmField val branch: Int,
    @JvmField val captured: Any?,
) : Lambda<Any>(3), Function3<Any?, Any?, Any?, Any> {
    override fun invoke(first: Any?, second: Any?, third: Any?): Any {
        // Read once, so every branch compares stored values against the same sentinel.
        val empty: o0 = x0.l_2.a
        return when (branch) {
            0 -> {
                var modifier = first as j1.p
                val composerImpl = second as x0.p
                composerImpl.Z(816290276)
                composerImpl.Z(-1878150116)
                // No effect without a key or when reduced motion is on
                val disabled = captured == null || (composerImpl.l(AppLocals.LocalReduceMotion) as Boolean)
                // Z and r(false) calls balance on both paths: two each when disabled, four
                // otherwise.
                composerImpl.r(false)
                if (disabled) {
                    composerImpl.r(false)
                } else {
                    composerImpl.Z(-1878147311)
                    val color = (composerImpl.l(AppLocals.LocalColors) as AppColors).accent
                    composerImpl.r(false)
                    composerImpl.Z(-1878145550)
                    val keyChanged = composerImpl.g(captured)
                    var progressValue = composerImpl.P()
                    // progress restarts at 0 whenever captured changes; ShimmerProgressLambda and
                    // ShimmerDrawLambda receive this same object.
                    if (keyChanged || progressValue === empty) {
                        progressValue = u.e_2.a(0.0f)
                        composerImpl.j0(progressValue)
                    }
                    val progress = progressValue as u.d_2
                    composerImpl.r(false)
                    x0.d_2.g(captured, ShimmerProgressLambda(progress, null, 1), composerImpl)
                    modifier = androidx.compose.ui.draw.a_2.c(modifier, ShimmerDrawLambda(progress, color, 0))
                    composerImpl.r(false)
                }
                modifier
            }
            1 -> {
                val modifier = first as j1.p
                val composerImpl = second as x0.p
                composerImpl.Z(-397978523)
                // Unlike branch 0, reduced motion does not skip the effect here: it only moves the
                // starting scale from 0.6 to 1.0, and the flag is also passed to
                // RevealAnimationLambda.
                val reduceMotion = composerImpl.l(AppLocals.LocalReduceMotion) as Boolean
                composerImpl.Z(1972250995)
                val scaleChanged = composerImpl.g(captured)
                var scaleValue = composerImpl.P()
                if (scaleChanged || scaleValue === empty) {
                    scaleValue = u.e_2.a(if (!reduceMotion) 0.6f else 1.0f)
                    composerImpl.j0(scaleValue)
                }
                val scale = scaleValue as u.d_2
                composerImpl.r(false)
                composerImpl.Z(1972254024)
                val progressChanged = composerImpl.g(captured)
                var progressValue = composerImpl.P()
                if (progressChanged || progressValue === empty) {
                    progressValue = u.e_2.a(0.0f)
                    composerImpl.j0(progressValue)
                }
                val progress = progressValue as u.d_2
                composerImpl.r(false)
                x0.d_2.g(captured, RevealAnimationLambda(reduceMotion, progress, scale, null, 0), composerImpl)
                // RevealLayerLambda gets the same progress and scale objects the animation lambda
                // received, and the result is returned on every path.
                val result = androidx.compose.ui.graphics.a_2.a(modifier, RevealLayerLambda(progress, scale, 0))
                composerImpl.r(false)
                result
            }
            2 -> {
                val modifier = first as j1.p
                val composerImpl = second as x0.p
                composerImpl.Z(-2035902797)
                // Same pattern as branch 1 with a third value: with reduced motion the values
                // start at scale 1.0 and offset 0, otherwise at 1.4 and −8. Progress starts at 0
                // in both cases.
                val reduceMotion = composerImpl.l(AppLocals.LocalReduceMotion) as Boolean
                composerImpl.Z(-360555773)
                val scaleChanged = composerImpl.g(captured)
                var scaleValue = composerImpl.P()
                if (scaleChanged || scaleValue === empty) {
                    scaleValue = u.e_2.a(if (!reduceMotion) 1.4f else 1.0f)
                    composerImpl.j0(scaleValue)
                }
                val scale = scaleValue as u.d_2
                composerImpl.r(false)
                composerImpl.Z(-360552667)
                val offsetChanged = composerImpl.g(captured)
                var offsetValue = composerImpl.P()
                if (offsetChanged || offsetValue === empty) {
                    offsetValue = u.e_2.a(if (reduceMotion) 0.0f else -8.0f)
                    composerImpl.j0(offsetValue)
                }
                val offset = offsetValue as u.d_2
                composerImpl.r(false)
                composerImpl.Z(-360549638)
                val progressChanged = composerImpl.g(captured)
                var progressValue = composerImpl.P()
                if (progressChanged || progressValue === empty) {
                    progressValue = u.e_2.a(0.0f)
                    composerImpl.j0(progressValue)
                }
                val progress = progressValue as u.d_2
                composerImpl.r(false)
                // c0.z_2 and j1_2 receive the same progress, scale and offset objects, so they
                // work on one shared set.
                x0.d_2.g(captured, c0.z_2(reduceMotion, progress, scale, offset, null, 4), composerImpl)
                val result = androidx.compose.ui.graphics.a_2.a(modifier, j1_2(progress, scale, offset, 23))
                composerImpl.r(false)
                result
            }
            3 -> {
                var modifier = first as j1.p
                val composerImpl = second as x0.p
                composerImpl.Z(-304385568)
                // Either local may be null; a missing target or spec, or reduced motion, leaves
                // the modifier as it came in.
                val target = composerImpl.l(ScrollEffectLocals.LocalScrollTarget) as w0_2?
                val spec = composerImpl.l(ScrollEffectLocals.LocalScrollSpec) as t.p?
                composerImpl.Z(2015280134)
                val disabled = target == null || spec == null ||
                    (composerImpl.l(AppLocals.LocalReduceMotion) as Boolean)
                composerImpl.r(false)
                if (disabled) {
                    composerImpl.r(false)
                } else {
                    // target and spec cannot be null on this path, because disabled covers both
                    // nulls.
                    val scrollTarget = target!!
                    composerImpl.Z(799702514)
                    val keyChanged = composerImpl.g(captured)
                    var stateValue = composerImpl.P()
                    // A new t0_2 built from captured replaces the stored state only when captured
                    // changes or nothing is stored yet, so the state outlives repeated calls with
                    // the same key.
                    if (keyChanged || stateValue === empty) {
                        stateValue = t0_2(captured)
                        composerImpl.j0(stateValue)
                    }
                    val state = stateValue as t0_2
                    composerImpl.r(false)
                    val config: ScrollEffectConfig = ScrollEffectLocals.defaultConfig
                    val flingBehavior: x0_2 = y0_2.b
                    // spec.a() is called on each pass through this branch, while config, fling
                    // behaviour and q0.b are fixed defaults.
                    val overscroll: m1_2 = spec!!.a()
                    modifier = j1.a_2.a(
                        modifier,
                        ScrollEffectElement(state, overscroll, scrollTarget, q0.b, flingBehavior, config, 1),
                    )
                    composerImpl.r(false)
                }
                modifier
            }
            4 -> {
                val composer = second as x0.m_2
                val changed = (third as Number).toInt()
                // Work is skipped through T() only when changed masked by 0x51 equals 16 and G()
                // is true; otherwise the badges are emitted.
                if ((changed and 0x51) == 16) {
                    val composerImpl = composer as x0.p
                    if (composerImpl.G()) {
                        composerImpl.T()
                        return Unit
                    }
                }
                // One Badge per label in iteration order, all with BadgeTone.Neutral; an empty
                // collection emits none.
                for (label in captured as Iterable<String>) {
                    TabBarKt.Badge(label, null, BadgeTone.Neutral, null, composer, 384, 10)
                }
                Unit
            }
            else -> {
                val composer = second as x0.m_2
                val changed = (third as Number).toInt()
                // Same skip test as branch 4.
                if ((changed and 0x51) == 16) {
                    val composerImpl = composer as x0.p
                    if (composerImpl.G()) {
                        composerImpl.T()
                        return Unit
                    }
                }
                // Column layout holding the header and the review list
                val measurePolicy = a0.y_2.a(a0.j.g(Spacing.itemGap), j1.b_2.n, composer, 0)
                val composerImpl = composer as x0.p
                // The hash is read before d0() and is both the comparison value and the argument
                // for updateCompositeKeyHash below.
                val compositeKeyHash = composerImpl.P
                val localMap: e1_2 = composerImpl.n()
                val materialized = j1.a_2.c(j1.m_2.b, composer)
                val constructor = i2.j.b
                composerImpl.d0()
                if (composerImpl.O) {
                    composerImpl.m(constructor)
                } else {
                    composerImpl.m0()
                }
                // Measure policy, locals and modifier are written into the node after it is
                // created or reused, so they cover both outcomes of the O check.
                x0.d_2.W(measurePolicy, i2.j.g, composer)
                x0.d_2.W(localMap, i2.j.f, composer)
                val setKeyHash: i2.h_2 = i2.j.j
                // updateCompositeKeyHash runs only when O is true or P() differs from the hash
                // read earlier, so an unchanged hash is not written again.
                if (composerImpl.O || composerImpl.P() != compositeKeyHash) {
                    ComposeHelpers.updateCompositeKeyHash(compositeKeyHash, composerImpl, compositeKeyHash, setKeyHash)
                }
                x0.d_2.W(materialized, i2.j.d, composer)
                // The header is emitted before ReviewList, so it comes first in the column.
                SectionHeaderKt.SectionHeader(
                    "\u6536\u5230\u7684\u597d\u8bc4",
                    null,
                    "\u53ea\u663e\u793a\u6b21\u6570",
                    null,
                    composer,
                    390,
                    26,
                )
                ProfileSectionsKt.ReviewList(captured as List<Nothing>, composer, 8)
                // r(true) pairs with the d0() call above.
                composerImpl.r(true)
                Unit
            }
        }
    }
}
