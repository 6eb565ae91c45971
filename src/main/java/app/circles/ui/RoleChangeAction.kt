/*
 * Zero-argument action that runs onConfirm, then asks onRoleSelected for a new role.
 */
package app.circles.ui

internal class RoleChangeAction(
    private val onConfirm: () -> Unit,
    private val onRoleSelected: (String, String) -> Unit,
    private val memberId: String,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        onConfirm()
        // kind 0 asks for "admin"; any other kind asks for "member".
        onRoleSelected(memberId, if (kind == 0) "admin" else "member")
    }
}
