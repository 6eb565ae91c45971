/*
 * Provides small coach-form inputs. NumberStepper is a clamped integer stepper with minus and plus
 * buttons. ClickableField is a tappable row that shows a value or a placeholder and opens a picker
 * through the caller's onClick. TimeOfDayPicker is a thin forward of hour, minute and change
 * callback to TimePicker. Each input holds no state of its own: values come in as parameters and
 * changes go out through callbacks, so the caller must feed the new value back in.
 */
package app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.icons.Remove
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.modifier.tmClickable

/** A number within [range] changed by [step] with − and +, shown with its [unit]. */
@Composable
fun NumberStepper(value: Int, onValueChange: (Int) -> Unit, range: IntRange, step: Int = 1, unit: String? = null) {
    Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm), verticalAlignment = Alignment.CenterVertically) {
        // A button is disabled when a full step would leave the range, not merely when the value
        // is at the edge. With range 0..10, step 3 and value 9, plus is off even though 10 is in
        // range. The coerceIn clamp only matters if the value passed in is already outside the
        // range.
        TmIconButton(Icons.Filled.Remove, "减少", { onValueChange((value - step).coerceIn(range)) }, enabled = value - step >= range.first)
        // The unit follows the number after a space, for example "5 节". A null unit shows the bare
        // number.
        Text(if (unit == null) "$value" else "$value $unit", color = LocalAppColors.current.textPrimary)
        TmIconButton(Icons.Filled.Add, "增加", { onValueChange((value + step).coerceIn(range)) }, enabled = value + step <= range.last)
    }
}

/** A field that opens a picker when tapped: its [value], or [placeholder] while there is none. */
@Composable
fun ClickableField(value: String?, placeholder: String, onClick: () -> Unit) {
    val colors = LocalAppColors.current
    Row(
        Modifier.fillMaxWidth().tmClickable(onClick = onClick).padding(vertical = AppSpacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only null counts as no value. An empty string shows as empty text in the primary colour,
        // not as the placeholder.
        Text(value ?: placeholder, Modifier.weight(1f), color = if (value == null) colors.textSecondary else colors.textPrimary)
        // The chevron has no content description, so screen readers skip it and the row's text
        // carries the meaning.
        Icon(Icons.Filled.KeyboardArrowRight, null, tint = colors.textSecondary)
    }
}

/** A time of day (hour and minute) to pick, the lowered TimePicker. */
@Composable
fun TimeOfDayPicker(hour: Int, minute: Int, onChange: (Int, Int) -> Unit, modifier: Modifier?) =
    TimePicker(hour, minute, onChange, modifier, currentComposer, 0)
