/*
 * Packs several unrelated one-argument functions into one class, choosing the body by kind; the
 * companion holds one shared instance for each kind from 0 to 6. Each body casts the Any? argument
 * itself, so an argument of the wrong type throws ClassCastException.
 */
package app.match.ui

import androidx.compose.animation.ContentTransform
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import app.home.ui.MatchCardMapper
import com.cyrovia.app.data.remote.tcb.model.MatchItem
import java.util.Locale
import kotlin.jvm.internal.Lambda
import theme.MotionTokens

/**
 * One-argument function whose body is picked by [kind]; the shared
 * instances in the companion cover every kind.
 */
class IndexedLambda(arity: Int, val kind: Int) : Lambda<Any?>(arity), (Any?) -> Any? {
    override fun invoke(p: Any?): Any? = when (kind) {
        // Locale.US keeps a dot as the decimal separator: 3.14159 becomes "3.1", and 2 becomes
        // "2.0".
        0 -> String.format(Locale.US, "%.1f", (p as Number).toDouble())
        1 -> {
            p2.s_2.d(p as SemanticsPropertyReceiver)
            Unit
        }
        2 -> ContentTransform(
            fadeIn(tween(200, 0, MotionTokens.easeStandard)),
            fadeOut(tween(200, 0, MotionTokens.easeStandard)),
            sizeTransform = SizeTransform(clip = false),
        )
        // A null state gives Pair(null, null) instead of throwing.
        3 -> Pair((p as MatchBarState?)?.title, p?.primary?.action)
        4 -> {
            p2.s_2.d(p as SemanticsPropertyReceiver)
            Unit
        }
        // True only when the start time is strictly after now, so a match starting at this exact
        // millisecond is left out.
        5 -> (p as MatchItem).startTime > System.currentTimeMillis()
        else -> MatchCardMapper.toMatchCard(p as MatchItem, null)
    }

    companion object {
        @JvmField
        val FORMAT_ONE_DECIMAL = IndexedLambda(1, 0)

        @JvmField
        val APPLY_SEMANTICS = IndexedLambda(1, 1)

        @JvmField
        val ANIMATION_TRANSFORM = IndexedLambda(1, 2)

        @JvmField
        val SELECTED_PAIR_MAPPER = IndexedLambda(1, 3)

        @JvmField
        val APPLY_SEMANTICS_ALT = IndexedLambda(1, 4)

        @JvmField
        val FUTURE_MATCH_FILTER = IndexedLambda(1, 5)

        @JvmField
        val MATCH_COPY_MAPPER = IndexedLambda(1, 6)
    }
}
