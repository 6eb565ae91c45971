package app.coach.ui2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.cyrovia.app.feature.coach.CoachSessionViewModel
import java.time.format.DateTimeFormatter

/** What a student picker's button does to the picked student. */
enum class PickerMode { Add, Remove }

/** A session's clock times on its page (09:30). */
val SessionTimeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")

/** The 改时间地点 sheet's form (SessionSheetContent): the start that day, the length, the venue; save while not [updating]. */
@Composable
fun ColumnScope.UpdateSessionForm(draft: SessionUpdateDraft, updating: Boolean, viewModel: CoachSessionViewModel) =
    SessionSheetContent(draft, true, viewModel, !updating)(this)
