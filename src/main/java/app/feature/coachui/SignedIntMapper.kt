/*
 * Maps a size through SlideOffsets.forSize. Kinds 1 and 2 pass the result unchanged, and every
 * other kind, including 0 and 3, negates it.
 */
package app.feature.coachui

import kotlin.jvm.internal.Lambda

class SignedIntMapper(arity: Int, private val kind: Int) : Lambda<Int>(arity), (Int) -> Int {
    override fun invoke(p1: Int): Int =
        when (kind) {
            0 -> -SlideOffsets.forSize(p1)
            1 -> SlideOffsets.forSize(p1)
            2 -> SlideOffsets.forSize(p1)
            else -> -SlideOffsets.forSize(p1)
        }

    companion object {
        val NEGATE_ZERO = SignedIntMapper(1, 0)
        val IDENTITY = SignedIntMapper(1, 1)
        val IDENTITY_SECOND = SignedIntMapper(1, 2)
        val NEGATE_THIRD = SignedIntMapper(1, 3)
    }
}
