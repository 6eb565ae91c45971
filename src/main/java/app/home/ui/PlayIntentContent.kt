/*
 * Builds the play-intent sheet: a tonight-availability switch that, while on, shows a form with
 * chip rows, a notification opt-in, an optional location prompt, day selection, match type and
 * save or cancel buttons. The composables only read PlayIntentUiState and report input through
 * PlayIntentSheetActions callbacks, and they keep no selection of their own, so a control changes
 * only after the caller updates state. Dates travel as strings: preset chips and calendar taps
 * both call onToggleDay, and the chosen set comes back as state.draftDates.
 */
package app.home.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import java.time.DayOfWeek
import app.format.Dimens
import app.format.StatusBarTheme
import app.format.numericStyle
import app.theme.Spacing
import app.ui.components.ButtonSize
import app.ui.components.ButtonStyle
import app.ui.components.ComposeHelpers
import app.partner.CalendarComposables
import app.partner.PlayIntentDates
import app.partner.PlayIntentDates.nextThirtyDays
import app.partner.PlayIntentDates.weekendDates

// 类型选项：值 to 显示文字
val matchTypeOptions: List<Pair<String, String>> = listOf(
    Pair("any", "不限"),
    Pair("singles", "单打"),
    Pair("doubles", "双打"),
)

/**
 * Whole play-intent form; it scrolls vertically because all sections stack in one column. Save and
 * cancel actions both read state.submitting.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun PlayIntentForm(
    state: PlayIntentUiState,
    isSupabaseMode: Boolean,
    actions: PlayIntentSheetActions,
) {
    // Colors and text styles come from composition locals, so the theme an ancestor provides
    // decides how each text below looks.
    val surface = StatusBarTheme.localLightColors.current
    val typography = StatusBarTheme.localTypography.current
    // Used only for the save button label: an empty list gives 保存日期, and three dates give 保存 · 已选
    // 3 天.
    val selectedDates = state.draftDates

    Column(
        modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(Spacing.sectionGap),
    ) {
        Text(
            text = "只是表达意向，不会帮你报名或开局",
            modifier = Modifier.fillMaxWidth(),
            color = surface.textSecondary,
            textAlign = TextAlign.Center,
            style = typography.caption,
        )

        ComposeHelpers.SectionTitle("今晚几点有空")
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(Spacing.itemGap),
            verticalArrangement = Arrangement.spacedBy(Spacing.itemGap),
        ) {
            // The object is invoked with this FlowRowScope; its third argument is 0 here and 1
            // under the distance title, the only difference between the two calls.
            ChipRowContent(state, actions, 0).invoke(this)
        }

        ComposeHelpers.SectionTitle("离我多远")
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(Spacing.itemGap),
            verticalArrangement = Arrangement.spacedBy(Spacing.itemGap),
        ) {
            ChipRowContent(state, actions, 1).invoke(this)
        }

        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the text column all the width the switch does not need, which keeps
            // the switch at the row's end.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(Dimens.titleGap),
            ) {
                Text(
                    text = "有合适的球局通知我",
                    color = surface.textPrimary,
                    style = typography.body,
                )
                Text(
                    text = "每天最多 2 条，不会打扰",
                    color = surface.textSecondary,
                    style = typography.caption,
                )
            }
            // The switch is controlled: it shows state.draftNotify and only forwards the new
            // value, so it does not move until the caller changes that field.
            Switch(state.draftNotify, { on: Boolean -> actions.onNotifyChange(on) })
        }

        // The prompt appears only when both flags are false; in Supabase mode it stays hidden
        // whatever tonightHasLocation says.
        if (!isSupabaseMode && !state.tonightHasLocation) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "开启定位后，才能给你推荐附近的球局",
                    modifier = Modifier.weight(1f),
                    color = surface.textSecondary,
                    style = typography.caption,
                )
                ComposeHelpers.ActionButton(
                    "开启定位",
                    actions.onRequestLocation,
                    variant = ButtonStyle.Text,
                    size = ButtonSize.S,
                )
            }
        }

        // ── 想打哪几天 ──
        DaySelectionSection(state, actions)

        // 3. 类型
        ComposeHelpers.SectionTitle("类型")
        Row(horizontalArrangement = Arrangement.spacedBy(Spacing.itemGap)) {
            // A chip is selected when state.draftType equals its value; an unknown value leaves
            // all three unselected.
            matchTypeOptions.forEach { (value, label) ->
                ComposeHelpers.SelectableChip(
                    label,
                    state.draftType == value,
                    { actions.onTypeChange(value) },
                )
            }
        }

        // 4. 时间可选提示
        Text(
            text = "日期可选，未选择时显示“时间可商量”。日期到期不会改变找搭子公开状态",
            color = surface.textTertiary,
            style = typography.footnote,
        )

        // 5. 状态横幅
        state.error?.let {
            // Shown only for a non-null error; an empty string still takes a slot and its section
            // gap.
            Text(
                text = it,
                color = surface.error,
                style = typography.caption,
            )
        }

        // 6. 主按钮（保存）
        ComposeHelpers.ActionButton(
            if (selectedDates.isEmpty()) "保存日期"
            else "保存 · 已选 ${selectedDates.size} 天",
            { actions.onSubmit() },
            Modifier.fillMaxWidth(),
            loading = state.submitting,
        )

        // 7. 删除所有意向
        if (state.myMarked) {
            // Listed only when state.myMarked is true and disabled while submitting, whereas the
            // save button above only shows loading from that flag.
            ComposeHelpers.ActionButton(
                "取消全部登记",
                { actions.onCancelAll() },
                Modifier.fillMaxWidth(),
                ButtonStyle.Text,
                enabled = !state.submitting,
            )
        }
    }
}

/**
 * Offers two ways to pick days, preset chips and a calendar; both send one date string per
 * onToggleDay call and show selection from state.draftDates.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun DaySelectionSection(
    state: PlayIntentUiState,
    actions: PlayIntentSheetActions,
) {
    val surface = StatusBarTheme.localLightColors.current
    val typography = StatusBarTheme.localTypography.current

    // Computed once while this section stays in composition, so the presets and the calendar share
    // one reference day even if the clock moves past midnight.
    val today = remember { PlayIntentDates.today() }
    // Each preset pairs a label with date strings from toString(); the last one keeps only the
    // Saturdays and Sundays among the days nextThirtyDays returns.
    val presets = remember(today) {
        listOf(
            Pair("今天", listOf(today.toString())),
            Pair("明天", listOf(today.plusDays(1L).toString())),
            Pair("本周末", weekendDates(today)),
            Pair(
                "每个周末",
                nextThirtyDays(today)
                    .filter { it.dayOfWeek == DayOfWeek.SATURDAY || it.dayOfWeek == DayOfWeek.SUNDAY }
                    .map { it.toString() },
            ),
        )
    }

    // 日期 -> 日历格子里的附加文字
    val displayByDate = remember(state.days) {
        // Days with an empty display are dropped, so the calendar gets extra text only where some
        // exists; if two days share a date, associate keeps the later one.
        state.days.filter { it.display.isNotEmpty() }
            .associate { it.date to it.display }
    }

    Column(verticalArrangement = Arrangement.spacedBy(Spacing.sectionGap)) {
        Column(verticalArrangement = Arrangement.spacedBy(Dimens.titleGap)) {
            ComposeHelpers.SectionTitle("想打哪几天")
            Text(
                text = "近 30 天 · 可多选",
                color = surface.textSecondary,
                style = typography.caption,
            )
        }

        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(Spacing.itemGap),
            verticalArrangement = Arrangement.spacedBy(Spacing.itemGap),
        ) {
            // A preset looks selected only when it has dates and all of them are in draftDates, so
            // an empty preset never does; a tap calls onToggleDay once per date in list order
            // instead of setting them as a group.
            presets.forEach { preset ->
                ComposeHelpers.SelectableChip(
                    preset.first,
                    preset.second.isNotEmpty() && state.draftDates.containsAll(preset.second),
                    { preset.second.forEach { actions.onToggleDay(it) } },
                )
            }
        }

        // Arguments in order: selected dates, tap handler, extra text by date and the reference
        // day remembered above.
        CalendarComposables.DateCalendar(
            state.draftDates,
            { date: String -> actions.onToggleDay(date) },
            displayByDate,
            today,
        )

        // Shows the same count as the save button, so three selected days read 已选 3 天 in both
        // places.
        Text(
            text = "已选 ${state.draftDates.size} 天",
            modifier = Modifier.fillMaxWidth(),
            color = surface.textSecondary,
            textAlign = TextAlign.End,
            style = numericStyle(typography.caption),
        )
    }
}

/**
 * The switch shows tonightAvail rather than a field of state and only reports changes through
 * onTonightAvailChange; when that value is false the form leaves composition, taking its scroll
 * position and remembered day with it.
 */
@Composable
fun TonightAvailabilitySection(
    tonightAvail: Boolean,
    state: PlayIntentUiState,
    isSupabaseMode: Boolean,
    actions: PlayIntentSheetActions,
) {
    // The form opens under the switch while it is on.
    Column {
        ComposeHelpers.SwitchRow("今晚有空", tonightAvail, actions.onTonightAvailChange)
        if (tonightAvail) PlayIntentForm(state, isSupabaseMode, actions)
    }
}
