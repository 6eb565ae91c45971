/*
 * Copies the date picked in an Android DatePickerDialog into two Compose states, the shown date
 * and the selection.
 */
package app.coach.ui2

import android.app.DatePickerDialog
import android.widget.DatePicker
import androidx.compose.runtime.MutableState
import java.time.LocalDate

class DatePickerCallback(
    val date: MutableState<LocalDate>,
    val selected: MutableState<LocalDate?>,
) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(v: DatePicker?, y: Int, m: Int, d: Int) {
        // The picker reports a zero-based month, so m = 0 becomes January.
        date.value = LocalDate.of(y, m + 1, d)
        selected.value = date.value
    }
}
