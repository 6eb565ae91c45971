/*
 * Lets a fixed integer setter be passed wherever a plain no-argument action is expected, with kind
 * choosing the constant.
 */
package app.home.ui

import com.cyrovia.app.data.repository.ActionLambda

/** 以固定的整數呼叫 callback：kind 0 傳 `0`，其餘傳 `1`。 */
class IntSetterAction(
    private val callback: ActionLambda,
    private val kind: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> callback(0)
            else -> callback(1)
        }
    }
}
