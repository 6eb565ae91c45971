/*
 * Turns a nullable string into a no-argument callback that forwards it to onValue.
 */
package app.profile.ui

private class ProfileStringCallback(
    val kind: Int,
    val value: String?,
    val onValue: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // 仅在有值时回调
        if (value != null) {
            onValue(value)
        }
    }
}
