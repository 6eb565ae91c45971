/*
 * A no-argument action for a member row: cuj 0 removes the member, any other value selects it with
 * its name, and a null userId does nothing.
 */
package app.match.ui

private class ForwardingAction (private val cuj: Int, private val payload: MatchMemberRow, private val callback: MemberCallbacks) :
() -> Unit {
    override operator fun invoke() {
        when (cuj) {
            0 -> payload.userId?.let { callback.onRemove(it) }
            else -> payload.userId?.let { callback.onSelect(it, payload.name) }
        }
    }
}
