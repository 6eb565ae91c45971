/*
 * Adapts a one-argument callback into a no-argument action by fixing, at construction, the Boolean
 * it passes on each invocation.
 */
package app.home.ui

import app.ui.compose.ComposeLambda

/** 以固定的布林值呼叫 callback：kind 0 傳 `false`，其餘傳 `true`。 */
class BoolSetterAction(
    private val callback: ComposeLambda,
    private val kind: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> callback(false)
            else -> callback(true)
        }
    }
}
