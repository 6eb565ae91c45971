/*
 * Renders one section of the create-match form, chosen by sectionIndex. The sections are level
 * chips, the level block with its hint, cost, start time with duration, and venue. The content
 * reads from the form and the match state and sends every edit through the CreateMatchActions
 * callbacks. Section 1 builds a second instance with index 0 to lay out its level chips. The
 * argument passed to invoke is otherwise ignored.
 */
package app.feature.match

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.KeyboardType
import app.format.DisplayFormat
import app.ui.components.ComposeHelpers
import app.ui.components.LabeledTextField
import app.ui.theme.Dimens
import java.time.ZoneId

class MatchDetailsContent(
    private val sectionIndex: Int,
    private val form: CreateMatchForm,
    private val match: MatchState,
    private val actions: CreateMatchActions
) : @Composable (Any?) -> Unit {
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    override fun invoke(p1: Any?) {
        // Any index outside 0 to 3, including negatives, falls through to the venue section.
        when (sectionIndex) {
            // The coach option is only listed for coaches or while it is already selected
            0 -> for (level in ChipOptions.ALL.filter { it != ChipOptions.Coach || match.isCoach || form.level == ChipOptions.Coach }) ComposeHelpers.chip(level.label, form.level == level) { actions.onLevel(level) }
            1 -> {
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(Dimens.spacing),
                    verticalArrangement = Arrangement.spacedBy(Dimens.spacing)
                ) {
                    // A new instance with index 0 draws the chips, and passing the row scope makes
                    // them wrap inside this FlowRow.
                    MatchDetailsContent(0, form, match, actions).invoke(this)
                }
                HintText(form.level.hint)
            }
            2 -> {
                // When the cost is not editable, only the hint is shown, with no cost-type chips
                // and no fee field.
                val costEditable = form.isCostEditable()
                val costType = form.costType
                if (!costEditable) {
                    HintText("先约人：成局后确认场地时再定费用")
                } else {
                    Row(horizontalArrangement = Arrangement.spacedBy(Dimens.spacing)) {
                        for (option in CostType.ALL) {
                            ComposeHelpers.chip(option.label, costType == option) { actions.onCostType(option) }
                        }
                    }
                    // The per-person fee field appears only for the Share cost type.
                    if (costType == CostType.Share) {
                        val feeError = match.feeInput.error
                        LabeledTextField(
                            value = form.fee,
                            onValueChange = actions.onFeeChange,
                            placeholder = "每人费用",
                            isError = feeError != null,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                            prefix = "¥",
                            suffix = "/人"
                        )
                        // If validation has produced an error, its text replaces the payment
                        // notice and the flag marks the hint as an error.
                        HintText(feeError ?: "平台不代收代付，请当面确认后再收付款", feeError != null)
                    }
                }
            }
            3 -> {
                val duration = form.durationMinutes
                val start = form.startMillis
                PickerRow("开打时间", DisplayFormat.formatTimeRange(start, start, ZoneId.systemDefault()), actions.onStartTimeClick)
                DurationPicker(duration, actions.onDurationChange)
                // The day label is computed against match.nowMillis rather than the device clock.
                val day = DisplayFormat.formatDateWithWeekday(start, match.nowMillis, ZoneId.systemDefault())
                // The end time is start plus duration in milliseconds. The Long literal keeps the
                // product from overflowing Int, so 90 minutes adds 5,400,000 ms.
                HintText(day + " " + DisplayFormat.formatTimeRange(start, duration * 60000L + start, ZoneId.systemDefault()))
            }
            else -> {
                // The location row comes before the free-text venue name, which is capped at 30
                // characters.
                VenueLocationRow(form, match.venueLocation, actions.onVenueLocationClick)
                LabeledTextField(
                    value = form.venueName,
                    onValueChange = actions.onVenueNameChange,
                    placeholder = "球场名称，比如 徐汇网球中心",
                    maxLength = 30
                )
            }
        }
    }
}
