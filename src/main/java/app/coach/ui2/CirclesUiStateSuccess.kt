/*
 * Zero-argument callback that forwards four stored values plus the current date state to a
 * four-argument consumer.
 */
package app.coach.ui2

import androidx.compose.runtime.MutableState
import java.time.LocalDate

class CirclesUiStateSuccess(
    private val kind: (String, Int, String, LocalDate?) -> Unit,
    private val text: String,
    private val hour: Int,
    private val note: String,
    private val dateState: MutableState<LocalDate?>,
) : () -> Unit {

    /**
     * The date is read when the callback runs, not when it is built, so later edits to the state
     * still reach the consumer.
     */
    override fun invoke() {
        val date = dateState.value
        kind(text, hour, note, date)
    }
}
