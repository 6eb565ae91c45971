/*
 * Picks one of four composable bodies by kind, and every body wraps the same content slot. Kind 0
 * passes TransitionHelpers.LocalFadeInProvider.a(scope) and a keyed wrapper around content to
 * x0.d_2.a. Kinds 1 and 2 build a column node through the composer, run content with the column
 * scope, then close the node with r(true). Kind 2 keeps a coroutine scope, a t.w0_2 shared scope
 * and its measure, draw and dispose lambdas on the composer, then hands the shared scope and a
 * decorated modifier to content. Every branch casts p2 to the composer and returns Unit.
 */
package app.feature.coachui

import app.theme.TmColors
import app.theme.TmDimens
import app.theme.local.TmLocals
import kotlin.jvm.internal.Lambda

/**
 * kind is fixed at construction and picks the branch on every invoke, and content is the slot each
 * branch runs.
 */
class ComposeSlotLambda(private val content: f1.b_2, private val kind: Int) :
    Lambda<Any?>(3), Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val columnScope = a0.b0_2.a
        val modifierCompanion = j1.m_2.b
        when (kind) {
            0 -> {
                // Body of SharedTransitionLayout: exposes the shared transition scope to the content.
                val scope = p1 as t.w0_2
                val composer = p2 as x0.m_2
                val changed = (p3 as Number).toInt()
                // dirty keeps changed when any of its 0xe bits is set; otherwise 4 or 2 is ORed
                // in, depending on impl.g(scope). For example, changed 0 with g true gives dirty
                // 4.
                val dirty = if ((changed and 0xe) == 0) changed or (if ((composer as x0.p).g(scope)) 4 else 2) else changed
                // When dirty's 0x5b bits equal 18 and impl.G() is true, the branch calls T() and
                // returns without reaching x0.d_2.a.
                if ((dirty and 0x5b) == 18) {
                    val impl = composer as x0.p
                    if (impl.G()) {
                        impl.T()
                        return Unit
                    }
                }
                // In this branch content is not invoked directly; it only reaches the composer
                // wrapped by a0.m0_2 under key -1963744082, with flag 56.
                x0.d_2.a(
                    TransitionHelpers.LocalFadeInProvider.a(scope),
                    f1.c_2.b(-1963744082, a0.m0_2(content, 7), composer),
                    composer,
                    56
                )
                return Unit
            }
            1 -> {
                // Full-screen themed column inside AnimatedVisibility.
                val composer = p2 as x0.m_2
                val fill = androidx.compose.foundation.layout.d_2.c
                val colorsLocal = TmLocals.LocalTmColors
                val impl = composer as x0.p
                // The background colour is read from TmLocals.LocalTmColors through impl.l, so it
                // follows whatever TmColors the composer currently supplies.
                val background = androidx.compose.foundation.a_2.b(
                    fill,
                    (impl.l(colorsLocal) as TmColors).background,
                    q1.r_2.a
                )
                a0.g2_2.u
                val padded = a0.k2.a(background, a0.w0_2.e(composer).e)
                val measurePolicy = a0.y_2.a(a0.j.c, j1.b_2.n, composer, 0)
                // The hash is captured before d0() so the check below can compare it with what
                // impl.P() returns.
                val compositeKeyHash = impl.P
                val localMap = impl.n()
                val materialized = j1.a_2.c(padded, composer)
                val factory = i2.j.b
                // Node setup runs in a fixed order: d0(), then m(factory) or m0() depending on
                // impl.O, then the three W writes, then content, and r(true) last. The final
                // branch repeats the same sequence.
                impl.d0()
                if (impl.O) {
                    impl.m(factory)
                } else {
                    impl.m0()
                }
                x0.d_2.W(measurePolicy, i2.j.g, composer)
                x0.d_2.W(localMap, i2.j.f, composer)
                val setHash = i2.j.j
                // of.a_2.u writes the hash when impl.O is true, or when impl.P() differs from the
                // hash captured above.
                if (impl.O || impl.P() != compositeKeyHash) {
                    of.a_2.u(compositeKeyHash, impl, compositeKeyHash, setHash)
                }
                x0.d_2.W(materialized, i2.j.d, composer)
                content.invoke(columnScope, composer, 6)
                impl.r(true)
                return Unit
            }
            2 -> {
                val lookaheadScope = p1 as g2.l0_2
                val composer = p2 as x0.m_2
                val impl = composer as x0.p
                // Each stored value below follows one pattern: read impl.P(), and if it returns
                // the x0.l_2.a marker, build the value and pass it to impl.j0; otherwise use the
                // returned object. The five reads happen in a fixed order.
                val remembered = impl.P()
                val empty = x0.l_2.a
                val coroutineScope = ((if (remembered === empty) com.huawei.hms.locationSdk.x1_2.r(
                    x0.d_2.A(impl),
                    impl
                ) else remembered) as x0.w_2).b
                var sharedScope = impl.P()
                if (sharedScope === empty) {
                    // The shared scope combines the lookahead scope from p1 with the .b of the
                    // x0.w_2 object obtained just above.
                    sharedScope = t.w0_2(lookaheadScope, coroutineScope)
                    impl.j0(sharedScope)
                }
                val scopeImpl = sharedScope as t.w0_2
                var measure = impl.P()
                if (measure === empty) {
                    // The measure lambda is re.z_2(3, scopeImpl) and is attached to the modifier
                    // companion through layout a_2.a.
                    measure = re.z_2(3, scopeImpl)
                    impl.j0(measure)
                }
                @Suppress("UNCHECKED_CAST")
                val layoutModifier = androidx.compose.ui.layout.a_2.a(
                    modifierCompanion,
                    measure as Function3<Any?, Any?, Any?, Any?>
                )
                var draw = impl.P()
                if (draw === empty) {
                    draw = t.v0_2(scopeImpl, 1)
                    impl.j0(draw)
                }
                @Suppress("UNCHECKED_CAST")
                content.invoke(
                    scopeImpl,
                    androidx.compose.ui.draw.a_2.c(layoutModifier, draw as Function1<Any?, Any?>),
                    impl,
                    6
                )
                // The lambda made by t.v0_2(scopeImpl, 2) is read after content has run and is
                // given to x0.d_2.d with Unit as its key.
                var dispose = impl.P()
                if (dispose === empty) {
                    dispose = t.v0_2(scopeImpl, 2)
                    impl.j0(dispose)
                }
                @Suppress("UNCHECKED_CAST")
                x0.d_2.d(Unit, dispose as Function1<Any?, Any?>, impl)
                return Unit
            }
            else -> {
                // Spaced column inside TmCard.
                val composer = p2 as x0.m_2
                // This branch handles every kind other than 0, 1 and 2. When changed's 0x51 bits
                // equal 16 and impl.G() is true, it calls T() and emits nothing.
                val changed = (p3 as Number).toInt()
                if ((changed and 0x51) == 16) {
                    val impl = composer as x0.p
                    if (impl.G()) {
                        impl.T()
                        return Unit
                    }
                }
                a0.j.a
                // Unlike branch 1, the measure policy uses a0.j.g(TmDimens.itemSpacing) and flag
                // 6.
                val measurePolicy = a0.y_2.a(a0.j.g(TmDimens.itemSpacing), j1.b_2.n, composer, 6)
                val impl = composer as x0.p
                val compositeKeyHash = impl.P
                val localMap = impl.n()
                // The node is built from the bare modifier companion, so this column gets no
                // background or padding of its own.
                val materialized = j1.a_2.c(modifierCompanion, composer)
                val factory = i2.j.b
                impl.d0()
                if (impl.O) {
                    impl.m(factory)
                } else {
                    impl.m0()
                }
                x0.d_2.W(measurePolicy, i2.j.g, composer)
                x0.d_2.W(localMap, i2.j.f, composer)
                val setHash = i2.j.j
                if (impl.O || impl.P() != compositeKeyHash) {
                    of.a_2.u(compositeKeyHash, impl, compositeKeyHash, setHash)
                }
                x0.d_2.W(materialized, i2.j.d, composer)
                content.invoke(columnScope, composer, 6)
                impl.r(true)
                return Unit
            }
        }
    }
}
