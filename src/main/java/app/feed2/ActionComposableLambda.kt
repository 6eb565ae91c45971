/*
 * Holds the arguments of one composable call and replays that call each time Compose invokes it
 * with a Composer. The kind chosen at construction decides which function is called, and content
 * is cast to the type that function needs.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.feed2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

/**
 * Compose 重组回调：按 kind 重新调用文字或图标。
 */
internal class ActionComposableLambda(
    private val kind: Int,
    private val content: Any?,
    private val text: String,
    private val modifier: Modifier,
    private val color: Long,
    private val changed: Int,
) : Function2<Composer?, Int, Unit> {
    override fun invoke(p1: Composer?, p2: Int) {
        // OR-ing 1 sets the lowest changed bit, which marks the replayed call as forced so it does
        // not skip.
        val ch = updateChangedFlags(changed or 1)
        when (kind) {
            // Kind 0 needs content to be a String; any other type makes the cast throw.
            0 -> linkLabel(text, content as String, color, modifier, p1, ch)
            1 -> t0.k_2.b(content as w1.f_2, text, modifier, color, p1, ch)
            else -> t0.k_2.a(content as v1.c_2, text, modifier, color, p1, ch)
        }
    }
}
