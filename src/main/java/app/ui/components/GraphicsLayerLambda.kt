/*
 * Builds a one-argument callback that takes a q1.q0 and writes values into it that are derived
 * from a progress number. Variant 0, chosen by the List constructor, reads d() of the u.d_2
 * element at index and passes it to p1.b. When state is false, it also passes the remaining share
 * of totalWidth to p1.y. Variant 1, chosen by the x0.c2_2 constructor, scales spacing and dot size
 * by p1.r.a(), computes a clamped x position and a rotation, and passes them to p1.x and p1.f.
 */
package app.ui.components

import app.theme.AppSpacing

class GraphicsLayerLambda private constructor(
    val totalWidth: Float,
    val index: Int,
    val complete: Any,
    val state: Boolean,
    val variant: Int
) : kotlin.jvm.internal.Lambda<Unit>(1),
    Function1<q1.q0, Unit> {

    constructor(totalWidth: Float, index: Int, complete: x0.c2_2<*>, state: Boolean) :
        this(totalWidth, index, complete, state, 1)

    constructor(complete: List<*>, index: Int, state: Boolean, totalWidth: Float) :
        this(totalWidth, index, complete, state, 0)

    override fun invoke(p1: q1.q0) {
        when (variant) {
            0 -> {
                // Throws if index is out of range, or if the element is not a u.d_2 whose d() is a
                // Number.
                val segmentProgress = (((complete as List<*>)[index] as u.d_2<*, *>).d() as Number).toFloat()
                p1.b(segmentProgress)
                // 未设置 state 时按剩余进度 (1 - progress) 偏移
                if (!state) {
                    // For example, progress 0.25 with totalWidth 200 passes 0.75 * 200 = 150 to
                    // p1.y.
                    val filledEnd = (1f - segmentProgress) * totalWidth
                    p1.y(filledEnd)
                }
            }

            else -> {
                val padding = AppSpacing.small
                val paddingPx = p1.r.a() * padding
                val dotSize = StepIndicatorScreen.dotSize
                val dotSizePx = p1.r.a() * dotSize

                // 计算圆点的头与尾以及轨道宽度
                val segmentWidth = (totalWidth - (index - 1) * paddingPx) / index
                val activationProgress = ((complete as x0.c2_2<*>).value as Number).toFloat()

                // 头部位置：随进度从 segmentWidth 移到 2 * segmentWidth + paddingPx
                val headX = activationProgress * paddingPx + (1f + activationProgress) * segmentWidth

                // 最终X位置 = 头部位置 - 圆点尺寸，最小为 0
                val finalX = (headX - dotSizePx).coerceAtLeast(0f)

                p1.x(finalX)
                // 按圆点周长 π·d 把移动距离换算成旋转角度
                val rotation = if (!state) {
                    // With dotSizePx 20, one turn is about 62.8 px, so finalX 62.8 gives about 360
                    // degrees; when state is true the rotation stays 0.
                    val segmentProgress = finalX / (Math.PI.toFloat() * dotSizePx)
                    segmentProgress * 360f
                } else 0f
                p1.f(rotation)
            }
        }
    }
}
