/*
 * Holds every argument of a ContentSection call and makes that call when invoked with a composer.
 * Both branches of invoke pass identical arguments, so variant does not change the result. The
 * changed value stored at construction, with bit 0 set and passed through x0.d_2.a0, is what
 * ContentSection receives; the p2 argument of invoke is never read.
 */
package app.ui.components

class ComposableInvokeLambda(
    // 存储 ContentSection 必需的所有参数，以便在 invoke 中调用它
    val state: Any, // 实际类型为 Object，对应原始参数
    val title: String,
    val modifier: j1.p,
    val enabled: Boolean,
    // 存储原始 ContentSection 传递的 Composer 标志位参数
    val changed: Int,
    val changedDefault: Int,
    val variant: Int
) : kotlin.jvm.internal.Lambda<Unit>(2),
    Function2<x0.m_2, Int, Unit> {

    override fun invoke(p1: x0.m_2, p2: Int) {
        when (variant) {
            0 -> {
                // 调用原始的 @Composable 方法来提供内容
                val updatedChanged = x0.d_2.a0(
                    changed or 1
                )
                // modifier is already typed j1.p, so no cast is needed before the call.
                ContentSection(
                    state = state,
                    title = title,
                    modifier = modifier,
                    enabled = enabled,
                    composer = p1,
                    changed = updatedChanged,
                    changedDefault = changedDefault
                )
            }

            else -> {
                val updatedChanged2 = x0.d_2.a0(
                    changed or 1
                )
                ContentSection(
                    state = state,
                    title = title,
                    modifier = modifier,
                    enabled = enabled,
                    composer = p1,
                    changed = updatedChanged2,
                    changedDefault = changedDefault
                )
            }
        }
    }
}
