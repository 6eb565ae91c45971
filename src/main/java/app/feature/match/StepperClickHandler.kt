/*
 * Holds a capacity stepper handler and three composable steps of the create-match form. Each step
 * reads CreateMatchForm to decide which chips look selected and which fields appear. Every edit
 * goes out through CreateMatchActions. StepChoices wraps the chip groups in a FlowRow spaced by
 * AppSpacing.sm. Whether the court is booked changes what each step shows.
 */
package app.feature.match

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.KeyboardType
import app.home.ui.SkillLevel
import app.theme.AppSpacing
import app.ui.components.ButtonVariant
import app.ui.components.FormTextField
import app.ui.components.TmButton
import app.ui.components.TmChip
import app.ui.components.TmFormField
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/**
 * A stepDirection of 0 lowers capacity by one, and any other value raises it, so both 1 and 5 add
 * one.
 */
class StepperClickHandler(private val stepDirection: Int, private val owner: CreateMatchActions) : () -> Unit {
    override fun invoke() {
        if (stepDirection == 0) {
            owner.onCapacity(-1)
        } else {
            owner.onCapacity(1)
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun StepChoices(content: @Composable () -> Unit) {
    // Chips wrap onto new lines, with the same gap horizontally and vertically.
    FlowRow(horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm), verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
        content()
    }
}

/** The first create-match step through [actions]: whether a court is booked, the day, start, length and the place. */
@Composable
fun MatchTypeStep(form: CreateMatchForm, actions: CreateMatchActions) {
    val zone = ZoneId.systemDefault()
    // The start is converted once in the system zone. A startMillis of 0 would read as the epoch,
    // so later checks test startMillis > 0 first.
    val start = Instant.ofEpochMilli(form.startMillis).atZone(zone)
    TmFormField("订场情况", required = true) {
        StepChoices {
            BookingMode.entries.forEach { mode -> TmChip(mode.label, form.bookingMode == mode, { actions.onBookingMode(mode) }) }
        }
    }
    TmFormField("日期", required = true) {
        StepChoices {
            // Offers fourteen days, today through today plus 13. A saved start outside that window
            // shows no selected date.
            val today = LocalDate.now(zone)
            (0L until 14L).map { today.plusDays(it) }.forEach { date ->
                val label = "${date.monthValue}/${date.dayOfMonth} ${MatchFormRules.WEEKDAYS[date.dayOfWeek.value - 1]}"
                // A date is selected only when a start exists and its local date equals this
                // chip's date.
                TmChip(label, form.startMillis > 0 && start.toLocalDate() == date, { actions.onDate(date) })
            }
        }
    }
    TmFormField("开打时间", required = true) {
        // This chip never shows as selected. Its label is zero-padded, so 7:05 shows as "07:05".
        TmChip(if (form.startMillis > 0) "%02d:%02d".format(start.hour, start.minute) else "选择时间", false, { actions.onOpenTime() })
    }
    TmFormField("打多久", required = true) {
        StepChoices {
            // Labels drop a trailing ".0", so 60 reads "1 小时" while 90 reads "1.5 小时".
            listOf(60, 90, 120, 180).forEach { minutes ->
                TmChip("${minutes / 60.0}".removeSuffix(".0") + " 小时", form.durationMinutes == minutes, { actions.onDuration(minutes) })
            }
        }
    }
    // A booked court asks for a venue name and a map position. Otherwise the step asks for an
    // area.
    if (form.isBooked) {
        // A blank address gives no hint.
        TmFormField("球场", required = true, hint = form.address.ifBlank { null }) {
            FormTextField(form.venueName, { actions.onVenueName(it) }, placeholder = "球场名称")
            // The label counts coordinates of exactly 0.0 and 0.0 as no position chosen yet.
            TmButton(
                if (form.latitude == 0.0 && form.longitude == 0.0) "选择球场位置" else "重新选择位置",
                { actions.onOpenMap() },
                variant = ButtonVariant.Secondary,
            )
        }
    } else {
        TmFormField("约球区域", required = true) {
            // A blank area display falls back to the placeholder text.
            TmChip(form.area.display().ifBlank { "选择区域" }, false, { actions.onOpenArea() })
        }
    }
}

/** The second step: the kind of match, the court numbers of a booked court, and the levels wanted. */
@Composable
fun MatchTimeStep(form: CreateMatchForm, actions: CreateMatchActions) {
    TmFormField("玩法", required = true) {
        StepChoices {
            FormKind.entries.forEach { kind -> TmChip(kind.label, form.kind == kind, { actions.onKind(kind) }) }
        }
    }
    if (form.isBooked) {
        TmFormField("场地号", required = true) {
            // Each court number gets its own field, and its index goes back with every edit so the
            // matching slot is updated.
            form.courtNumbers.forEachIndexed { index, number ->
                FormTextField(
                    number,
                    { actions.onCourtNumber(index, it) },
                    placeholder = "${index + 1} 号",
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                )
            }
        }
    }
    TmFormField("水平", hint = "不选表示不限") {
        StepChoices {
            // "不限" is selected exactly when no levels are chosen.
            TmChip("不限", form.levels.isEmpty(), { actions.onAnyLevel() })
            SkillLevel.entries.forEach { level -> TmChip(level.label, level in form.levels, { actions.onLevel(level) }) }
        }
    }
}

/** The last step: the title, who pays what, and the description. */
@Composable
fun MatchDetailStep(form: CreateMatchForm, actions: CreateMatchActions) {
    TmFormField("标题", required = true) {
        FormTextField(form.title, { actions.onTitle(it) }, placeholder = "比如 周五夜场双打", maxLength = 30)
    }
    TmFormField("费用", required = true) {
        StepChoices {
            CostType.entries.forEach { type -> TmChip(type.label, form.costType == type, { actions.onCostType(type) }) }
        }
        // The fee field appears only when isShareCostBooked holds, even though all cost types are
        // always listed.
        if (form.isShareCostBooked) {
            FormTextField(
                form.feeText,
                { actions.onFee(it) },
                placeholder = "人均费用",
                prefix = "¥",
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            )
        }
    }
    TmFormField("补充说明") {
        // The description allows up to 4 visible lines and 200 characters.
        FormTextField(form.description, { actions.onDescription(it) }, placeholder = "场地、带球、停车等", maxLines = 4, maxLength = 200)
    }
}
