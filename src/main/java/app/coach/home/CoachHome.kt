package app.coach.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.coach.ui.CoachHomeActions
import app.coach.ui2.CoachDateUtils
import app.coach.ui2.CoachWorkbenchUiState
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.ClassSessionCard
import app.ui.components.ClassSessionCardVariant

/** The coach home with sessions: this week's sessions, each opening its session page. */
@Composable
fun CoachHomeContent(state: CoachWorkbenchUiState, actions: CoachHomeActions) {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(AppSpacing.md)) {
        Text("本周课程", color = LocalAppColors.current.textPrimary)
        state.week.forEach { session ->
            ClassSessionCard(
                CoachDateUtils.toLessonBrief(session),
                ClassSessionCardVariant.Status,
                Modifier.clickable { actions.onOpenSession(session) },
                null,
                "",
                null,
                false,
            )
        }
    }
}

/** The coach home without sessions: the load error when there is one, else the empty week. */
@Composable
fun CoachHomeEmpty(state: CoachWorkbenchUiState) {
    Text(
        state.error ?: "本周还没有课程",
        Modifier.fillMaxWidth().padding(vertical = AppSpacing.md),
        color = LocalAppColors.current.textSecondary,
    )
}

/** Whether a picker option picks a value or is a plain filter value. */
enum class PickerOptionKind { Value, Pick }

/** One chip of a picker row. */
data class PickerOption(
    val key: String,
    val label: String,
    val selected: Boolean,
    val kind: PickerOptionKind,
)

/** What a picker row hands back: the tapped option. */
class PickerActions(val onPick: (PickerOption) -> Unit)
