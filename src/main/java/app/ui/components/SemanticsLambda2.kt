/*
 * Shares one Function1 class across a set of single-argument callbacks, and each companion
 * constant fixes the variant that invoke switches on. Most variants cast the argument to p2.u_2,
 * pass it to a p2.s_2 or p2.q_2 helper, sometimes with a fixed label literal, and return Unit.
 * Variant 3 instead returns an r0.h_2 value built from two u.q1_2 specs that use 200, 0 and
 * Motion.easing. Variant 7 returns its integer argument as text.
 */
package app.ui.components

import app.theme.Motion
import kotlin.jvm.internal.Lambda

/**
 * arity goes to Lambda, and every companion instance passes 1.
 */
public class SemanticsLambda2(
    arity: Int,
    private val variant: Int,
) : Lambda<Any?>(arity), Function1<Any?, Any?> {
    public companion object {
        @JvmField
        public val SEMANTICS_CLEAR_AND_SET: SemanticsLambda2 = SemanticsLambda2(1, 0)

        @JvmField
        public val SEMANTICS_HIDDEN: SemanticsLambda2 = SemanticsLambda2(1, 1)

        @JvmField
        public val SEMANTICS_LOADING_TEXT: SemanticsLambda2 = SemanticsLambda2(1, 2)

        @JvmField
        public val ANIMATED_CONTENT: SemanticsLambda2 = SemanticsLambda2(1, 3)

        @JvmField
        public val SEMANTICS_COURT_ILLUSTRATION: SemanticsLambda2 = SemanticsLambda2(1, 4)

        @JvmField
        public val OFFSET_NO_OP: SemanticsLambda2 = SemanticsLambda2(1, 5)

        @JvmField
        public val SEMANTICS_LOADING_TWO: SemanticsLambda2 = SemanticsLambda2(1, 6)

        @JvmField
        public val INT_TO_STRING: SemanticsLambda2 = SemanticsLambda2(1, 7)

        @JvmField
        public val SEMANTICS_HEADER_STYLE: SemanticsLambda2 = SemanticsLambda2(1, 8)

        @JvmField
        public val SEMANTICS_HIDDEN_TWO: SemanticsLambda2 = SemanticsLambda2(1, 9)

        @JvmField
        public val SEMANTICS_HIDDEN_THREE: SemanticsLambda2 = SemanticsLambda2(1, 10)

        @JvmField
        public val SEMANTICS_HIDDEN_FOUR: SemanticsLambda2 = SemanticsLambda2(1, 11)
    }

    /**
     * Variants 12 and 13, and the fallback for 14 and up, have no companion constant here. The
     * fallback branch labels its argument with "发布".
     */
    public override operator fun invoke(value: Any?): Any? = when (this.variant) {
        0 -> {
            value as p2.u_2
            Unit
        }

        1 -> {
            p2.s_2.d(value as p2.u_2)
            Unit
        }

        2 -> {
            p2.s_2.e(value as p2.u_2, "加载中")
            Unit
        }

        3 -> {
            value as t.k_2
            val easing = Motion.easing
            val transform = r0.h_2.s(
                t.b0_2.c(u.q1_2(200, 0, easing), 2),
                t.b0_2.d(u.q1_2(200, 0, easing), 2),
            )
            transform.d = r0.h_2.g(2, false)
            transform
        }

        4 -> {
            p2.s_2.e(value as p2.u_2, "球场插画")
            Unit
        }

        5 -> {
            (value as p1.c_2).a
            Unit
        }

        6 -> {
            p2.s_2.e(value as p2.u_2, "加载中")
            Unit
        }

        // For example, 42 becomes "42"; an argument that is not a Number throws
        // ClassCastException.
        7 -> (value as Number).toInt().toString()

        8 -> {
            val receiver = value as p2.u_2
            p2.q_2.j.a(receiver, p2.e_2())
            Unit
        }

        9 -> {
            p2.s_2.d(value as p2.u_2)
            Unit
        }

        10 -> {
            p2.s_2.d(value as p2.u_2)
            Unit
        }

        11 -> {
            p2.s_2.d(value as p2.u_2)
            Unit
        }

        12 -> {
            value as t8.g_2
            Unit
        }

        13 -> {
            value as t8.e_2
            Unit
        }

        else -> {
            p2.s_2.e(value as p2.u_2, "发布")
            Unit
        }
    }
}
