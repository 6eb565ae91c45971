/*
 * Draws the coach workbench sections from a CoachWorkbenchUiState, with kind choosing the body.
 * Kind 1 wraps the weekly body (kind 0) in a titled section with a pending badge. Any kind other
 * than 0, 1 or 2 wraps the 30-day stats row (kind 2). Outer kinds build a new renderer for their
 * inner body each time they compose and pass it the same state.
 */
package app.coach.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.AppSpacing
import app.ui.common.CoachSection
import app.ui.common.PendingCountBadge
import app.ui.common.SectionEmptyText
import app.ui.stats.CreditLabel

/** Bodies of the coach workbench sections; [kind] selects which one is drawn. */
class CoachSectionRenderer(
    private val kind: Int,
    private val state: CoachWorkbenchUiState,
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            // Shows the empty text only when the week has no sessions; otherwise this kind draws
            // nothing.
            0 -> if (state.week.isEmpty()) SectionEmptyText("本周没有课")
            1 -> {
                // The status count is used when present; only if status, its counts or
                // pendingConfirm is null does it fall back to counting week sessions whose
                // confirmState is "pending", e.g. 3 such sessions give a badge of 3.
                val pending = state.status?.counts?.pendingConfirm
                    ?: state.week.count { it.confirmState == "pending" }
                CoachSection(
                    title = "本周的课",
                    trailing = if (pending > 0) {
                        { PendingCountBadge(pending) }
                    } else {
                        // Zero pending leaves the trailing slot empty, so no badge is shown.
                        null
                    },
                    content = { CoachSectionRenderer(kind = 0, state = state)() },
                )
            }
            2 -> Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.SM),
            ) {
                // Equal weights make the three labels share the row width evenly; missing stats or
                // counts show 0.
                CreditLabel("到课人次", state.stats?.attendedStudentSessions ?: 0, Modifier.weight(1f))
                CreditLabel("学员数", state.status?.counts?.activeStudents ?: 0, Modifier.weight(1f))
                CreditLabel("新学员", state.stats?.newStudents ?: 0, Modifier.weight(1f))
            }
            else -> CoachSection(
                title = "近 30 天",
                content = { CoachSectionRenderer(kind = 2, state = state)() },
            )
        }
    }
}
