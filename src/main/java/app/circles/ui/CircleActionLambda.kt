/*
 * Draws one of three row composables chosen by kind, casting the untyped target to that row's
 * model and forwarding the flags and click callback.
 */
package app.circles.ui

import androidx.compose.runtime.Composable
import app.coach.ClassRosterStudent
import app.coach.ui2.ParticipantRow
import com.cyrovia.app.data.repository.ActivitySignup
import com.cyrovia.app.model.Circle

class CircleActionLambda(
    private val kind: Int,
    private val target: Any,
    private val isEnabled: Boolean,
    private val isVisible: Boolean,
    private val contentSlot: () -> Unit,
    private val count: Int,
) {
    @Composable
    operator fun invoke() {
        // Target must match kind or its cast throws; kinds other than 0 and 1 draw a
        // ParticipantRow.
        when (kind) {
            // Only kind 0 uses count; isEnabled feeds the header's isVisible and isVisible its
            // canEdit.
            0 -> showCircleHeader(
                circle = target as Circle,
                isVisible = isEnabled,
                canEdit = isVisible,
                onClick = contentSlot,
                count = count,
            )
            1 -> showMemberRow(
                signup = target as ActivitySignup,
                canManage = isEnabled,
                isOwner = isVisible,
                onClick = contentSlot,
            )
            else -> ParticipantRow(
                student = target as ClassRosterStudent,
                readOnly = isEnabled,
                showActions = isVisible,
                onClick = contentSlot,
            )
        }
    }
}
