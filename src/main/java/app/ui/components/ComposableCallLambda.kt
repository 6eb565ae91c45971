/*
 * Bundles the arguments for one of two composable calls into a two-argument function object, so
 * the call can be run later with whatever composer is passed in. The two public constructors
 * differ in parameter order and modifier type. Each fixes variant: the one taking f1.b_2 sets 0
 * and leads to StyleChip, and the one taking j1.p sets 1 and leads to ActionButton. invoke reads
 * variant and casts modifier back to the type its constructor took.
 */
package app.ui.components

import app.chat.ui2.ActionButton

/**
 * modifier is held as Any so one class can carry either modifier type. The casts in invoke succeed
 * because each public constructor pairs its modifier type with the matching variant.
 */
class ComposableCallLambda private constructor(
    // 存储 StyleChip 或 ActionButton 必需的所有参数
    val selected: Boolean,
    val onAction: () -> Unit,
    val variant: Int,
    label: String,
    val enabled: Boolean,
    modifier: Any,
    changed: Int,
    changedDefault: Int,
) : kotlin.jvm.internal.Lambda<Unit>(2), Function2<x0.m_2, Int, Unit> {

    val label = label
    val modifier = modifier
    val changed = changed
    val changedDefault = changedDefault

    constructor(selected: Boolean, onAction: () -> Unit, label: String, enabled: Boolean, modifier: f1.b_2, changed: Int, changedDefault: Int) : this(selected, onAction, 0, label, enabled, modifier, changed, changedDefault)
    constructor(label: String, selected: Boolean, onAction: () -> Unit, modifier: j1.p, enabled: Boolean, changed: Int, changedDefault: Int) : this(selected, onAction, 1, label, enabled, modifier, changed, changedDefault)

    override fun invoke(p1: x0.m_2, p2: Int) {
        when (variant) {
            0 -> {
                // 调用原始的 @Composable 方法来提供内容
                // 使用存储的参数和传入的 Composer/渲染标志位
                val p1_0 = p1
                // Only the stored changed value, with bit 0 forced on, goes through x0.d_2.a0; the
                // p2 flags passed to invoke are ignored in both branches.
                val p2_updated = x0.d_2.a0(
                    changed or 1
                )
                StyleChip(
                    selected = selected,
                    onAction = onAction,
                    m = j1.m_2.b,
                    label = label,
                    enabled = enabled,
                    modifier = (modifier as f1.b_2),
                    composer = p1_0,
                    changed = p2_updated,
                    changedDefault = changedDefault
                )
            }

            else -> {
                val p2_updated2 = x0.d_2.a0(
                    changed or 1
                )
                ActionButton(
                    label = label,
                    selected = selected,
                    onAction = onAction,
                    modifier = (modifier as j1.p),
                    enabled = enabled,
                    composer = p1,
                    changed = p2_updated2,
                    changedDefault = changedDefault
                )
            }
        }
    }
}
