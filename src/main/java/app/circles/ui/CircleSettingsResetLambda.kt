/*
 * Resets a shared MutableState to a fixed value chosen by variant, and can be passed wherever a
 * no-argument Unit callback is expected.
 */
package app.circles.ui

import androidx.compose.runtime.MutableState

/*
 * 圈子设置状态微调，按变体聚合。
 */
class CircleSettingsResetLambda(
    private val state: MutableState<Any?>,
    private val variant: Int
) : Function0<Unit> {
    override fun invoke() {
        when (variant) {
            0, 1, 2, 3, 4, 5, 7, 11, 12, 13, 14, 21, 22, 26 -> state.value = null
            6, 10, 15, 18, 19, 20, 28 -> state.value = false
            8, 9, 16, 17, 27 -> state.value = true
            // Variants 23 to 25 store string keys, and any variant not listed, such as 29, falls
            // through to "menu".
            23 -> state.value = "type"
            24 -> state.value = "level"
            25 -> state.value = "year"
            else -> state.value = "menu"
        }
    }
}
