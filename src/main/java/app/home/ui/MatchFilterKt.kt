/*
 * Builds the filter sheet for the home match list. FilterSheet holds an editable draft of
 * HomeDetailFilter, and DraftFilterEditor draws chip groups for date, type, booking mode and
 * level. Every chip writes its change back as a copied filter through onDraftChange. The caller's
 * filter changes only when the apply button passes the draft to onApply; dismissing the sheet
 * never calls onApply.
 */
package app.home.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import app.theme.AppSpacing
import app.ui.components.ButtonVariant
import app.ui.components.ComposeHelpers
import app.ui.components.SectionTitle
import java.time.LocalDate
import java.time.ZoneId

/**
 * Indexed by the ISO day-of-week value minus one, so Monday (1) maps to index 0 and Sunday (7) to
 * index 6.
 */
val weekdayLabels = listOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")

@Composable
fun FilterSheet(
    visible: Boolean,
    current: HomeDetailFilter,
    onApply: (HomeDetailFilter) -> Unit,
    onDismiss: () -> Unit,
) {
    // The draft inside is remembered with visible and current as keys. Reopening the sheet, or
    // receiving a new current filter, restarts the draft from current and drops unapplied edits.
    ComposeHelpers.TitledSheet(visible = visible, onDismiss = onDismiss, title = "筛选球局") {
        // Edits a local copy that is only handed on when the user applies it.
        var draft by remember(visible, current) { mutableStateOf(current) }
        // Reset only clears the draft to no restriction in every field; nothing reaches onApply until the
        // apply button is pressed.
        DraftFilterEditor(
            draft = draft,
            onDraftChange = { draft = it },
            onReset = { draft = HomeDetailFilter() },
            onApply = { onApply(draft) },
        )
    }
}

/**
 * Holds no state of its own: each chip builds a modified copy of draft and hands it to
 * onDraftChange. Reset and apply are simply forwarded to the caller.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun DraftFilterEditor(
    draft: HomeDetailFilter,
    onDraftChange: (HomeDetailFilter) -> Unit,
    onReset: () -> Unit,
    onApply: () -> Unit,
) {
    // Remembered without keys, so the seven days are fixed at first composition and do not roll
    // over if the date changes while the editor stays composed.
    val dayOptions =
        remember {
            // For example, if today is a Friday the labels read 今天, 明天, then 周日 through 周四 for
            // offsets 2 to 6.
            val today = LocalDate.now(ZoneId.systemDefault())
            (0..6).map { offset ->
                val date = today.plusDays(offset.toLong())
                // The value is LocalDate's ISO yyyy-MM-dd text, which is compared against
                // draft.date; offsets 0 and 1 show relative labels instead of a weekday.
                date.toString() to
                    when (offset) {
                        0 -> "今天"
                        1 -> "明天"
                        else -> weekdayLabels[date.dayOfWeek.value - 1]
                    }
            }
        }
    // The column scrolls, so all four sections and the buttons stay reachable in a short sheet.
    Column(
        modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.md),
    ) {
        SectionTitle("日期")
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
        ) {
            // No date matches none of these dates, so no date chip is selected after a reset.
            for ((value, label) in dayOptions) {
                // Tapping an already selected chip sets the same date again, so a date cannot be
                // toggled off here; only reset clears it.
                FilterChip(
                    selected = draft.date == value,
                    onClick = { onDraftChange(draft.copy(date = value)) },
                    label = { Text(label) },
                )
            }
        }
        SectionTitle("类型")
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
        ) {
            // HomeFilterChipsContent is called with section index 0, 1 or 2 plus the draft and
            // callback. The returned content is then run with this FlowRow's scope, and the same
            // pattern repeats for the next two sections.
            HomeFilterChipsContent(0, draft, onDraftChange)(this)
        }
        SectionTitle("约球方式")
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
        ) {
            HomeFilterChipsContent(1, draft, onDraftChange)(this)
        }
        SectionTitle("水平")
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
        ) {
            HomeFilterChipsContent(2, draft, onDraftChange)(this)
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
            modifier = Modifier.fillMaxWidth().padding(top = AppSpacing.sm),
        ) {
            // With weights 1 and 2, the apply button takes about two thirds of the row and reset
            // takes the rest.
            ComposeHelpers.TmButton("重置", onReset, Modifier.weight(1f), variant = ButtonVariant.Tonal)
            ComposeHelpers.TmButton("查看球局", onApply, Modifier.weight(2f))
        }
    }
}
