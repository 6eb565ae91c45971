package app.ui.compose2

import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.Lambda
import theme.Motion

/**
 * Lambdas for the phase AnimatedContent: [kind] 0 builds the content transform,
 * any other kind maps a phase to its class as content key.
 */
class TransitionLambda(
    arity: Int,
    @JvmField val kind: Int
) : Lambda<Any?>(arity), (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> {
                Intrinsics.checkNotNullParameter(arg as t.k_2, "\$this\$AnimatedContent")
                val easing = Motion.standardEasing
                val enter = t.b0_2.c(u.q1_2(200, 0, easing), 2)
                val exit = t.b0_2.d(u.q1_2(200, 0, easing), 2)
                val sizeTransform = r0.h_2.g(2, false)
                t.v_2(enter, exit, sizeTransform, 4)
            }
            else -> {
                // Keying by class means two phases of the same type, such as two Failed with
                // different messages, don't start a new transition.
                val phase = arg as Phase
                Intrinsics.checkNotNullParameter(phase, "it")
                phase::class
            }
        }
    }

    companion object {
        /**
         * Both instances only hold kind, so one shared instance of each can be reused everywhere.
         */
        @JvmField
        val TRANSITION = TransitionLambda(1, 0)

        @JvmField
        val CONTENT_KEY = TransitionLambda(1, 1)
    }
}
