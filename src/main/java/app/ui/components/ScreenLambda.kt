/*
 * Supplies a two-argument function object that, depending on variant, renders a shaped container
 * or one of two preview composables with the given composer. The one-argument constructor always
 * selects variant 0, and the shared companion instance is built through it. The two-argument
 * constructor sets the arity to 2 whatever value it receives.
 */
package app.ui.components

import app.format.ButtonShapes

class ScreenLambda private constructor(
    arity: Int,
    val variant: Int,
    @Suppress("UNUSED_PARAMETER") marker: Unit
) : kotlin.jvm.internal.Lambda<Unit>(arity),
    Function2<x0.m_2, Int, Unit> {

    constructor(arity: Int) : this(arity, 0, Unit)

    // 首个参数未使用，元数固定为 2
    constructor(ignoredArity: Int, variant: Int) : this(2, variant, Unit)

    companion object {
        // 无参数 Composable 的单例实例
        @JvmField
        val instance = ScreenLambda(2)
    }

    override fun invoke(composer: x0.m_2, changed: Int) {
        when (variant) {
            0 -> {
                // 可跳过时直接跳到组末尾，否则渲染容器
                if ((changed and 0xb) == 2 && (composer as x0.p).G()) {
                    composer.T()
                } else {
                    ThemePicker.ShapedContainer(
                        androidx.compose.foundation.layout.d_2.c,
                        ButtonShapes.ShapeMedium,
                        composer,
                        438,
                        0
                    )
                }
            }
            // Variants 1 and other values ignore the incoming changed and pass x0.d_2.a0(1)
            // instead.
            1 -> {
                // 调用 Composable 函数
                ShowcasePreview(composer, x0.d_2.a0(1))
            }
            else -> {
                // 调用 Composable 函数
                ComposeHelpersPreview(composer, x0.d_2.a0(1))
            }
        }
    }
}
