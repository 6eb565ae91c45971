/*
 * Zero-argument action that runs onDismiss first, then passes its stored member to onSelect.
 */
package app.circles.ui

internal class MemberActionCallback(
    private val onDismiss: () -> Unit,
    private val onSelect: (CircleMemberSettingItem) -> Unit,
    private val member: CircleMemberSettingItem,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        onDismiss()
        onSelect(member)
    }
}
