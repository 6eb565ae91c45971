/*
 * Zero-argument callback that opens the session for item.matchId on the owner, for any kind value.
 */
package app.coach.ui2

import app.coach.ClassSessionBrief

internal class DismissAction(
    private val owner: CoachSeriesDetailNav,
    private val item: ClassSessionBrief,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> owner.onOpenSession(item.matchId)
            else -> owner.onOpenSession(item.matchId)
        }
    }
}
