/*
 * Renders a class roster into a column slot, picking the layout by kind. Kind 0 draws one
 * ParticipantRow per member, with a TmDivider between rows, and sends taps to the view model. Any
 * other kind shows a fixed label for an empty list. For a non-empty list it wraps a kind-0 copy of
 * itself in a card.
 */
package app.coach.ui2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import app.coach.ClassRosterStudent
import app.ui.common2.TextLabel
import app.ui.components.TmCard
import app.ui.components.TmDivider
import com.cyrovia.app.feature.coach.CoachSessionViewModel

internal class CoachRosterContent(
    private val members: List<ClassRosterStudent>,
    private val selection: CoachSessionUiState,
    private val viewModel: CoachSessionViewModel,
    private val kind: Int,
) : (ColumnScope, Composer?, Int) -> Unit {
    override fun invoke(scope: ColumnScope, composer: Composer?, flags: Int) {
        when (kind) {
            0 -> members.forEachIndexed { index, member ->
                if (index > 0) {
                    TmDivider()
                }
                // A row is tappable only while the state allows edits, the session is open and the
                // member's status is in selectableStatuses. It is selected when the state's
                // selection equals the member's studentId.
                ParticipantRow(
                    member = member,
                    enabled = selection.canModify &&
                        selection.isOpen &&
                        member.status in selectableStatuses,
                    selected = selection.selection == member.studentId,
                    onClick = { viewModel.onMemberTap(member) },
                )
            }
            else -> if (members.isEmpty()) {
                TextLabel(text = "名单里还没有学员")
            } else {
                // The card adds no padding and builds its rows from a kind-0 instance with the
                // same members, state and view model.
                TmCard(
                    contentPadding = PaddingValues(),
                    content = CoachRosterContent(members, selection, viewModel, 0),
                )
            }
        }
    }
}
