/*
 * Zero-argument action that passes its stored Int to the callback.
 */
package app.circles.ui

internal class IntCallbackAction(
    private val value: Int,
    private val kind: Int,
    private val callback: (Int) -> Unit,
) : () -> Unit {
    override fun invoke() {
        callback(value)
    }
}
