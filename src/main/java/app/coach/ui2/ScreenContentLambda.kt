/*
 * Stores captured arguments as loosely typed fields and, when invoked during composition, casts
 * them to the parameter types of the chosen composable.
 */
package app.coach.ui2

import androidx.compose.runtime.Composable
import app.chat.ui2.MediaPreview
import app.ui.screens2.SessionActionDialogs

/** 重组时以保存的参数重新调用可组合项：[kind] 为 0 时是 MediaPreview，否则是 SessionActionDialogs。 */
class ScreenContentLambda(
    val kind: Int,
    val first: Any?,
    val flag1: Boolean,
    val flag2: Boolean,
    val second: () -> Unit,
    val action2: () -> Unit,
    val action3: () -> Unit,
    val action4: Any?,
)

@Composable
fun ScreenContentLambda.invoke() {
    if (kind == 0) {
        // In this branch, first and action4 must both be () -> Unit, or these casts throw.
        MediaPreview(flag1, flag2, first as () -> Unit, second, action2, action3, action4 as () -> Unit)
    } else {
        SessionActionDialogs(first, flag1, flag2, second, action2, action3, action4 as Float?)
    }
}
