package app.feature.match

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

/** Sets the court number at [index] to at most three digits taken from [input]. */
internal fun updateCourtNumber(index: Int, input: String): (CreateMatchForm) -> CreateMatchForm = { form ->
    val numbers = form.courtNumbers.toMutableList()
    if (index >= 0 && index < numbers.size) {
        // Non-digits are dropped and the rest cut to three, so "12a34" becomes "123"; an index out
        // of range leaves the list unchanged.
        numbers[index] = input.filter { it.isDigit() }.take(3)
    }
    form.copy(courtNumbers = numbers)
}

/** Describes the element as "[label] [value]". */
internal fun labeledValueSemantics(label: String, value: Int): SemanticsPropertyReceiver.() -> Unit = {
    contentDescription = "$label $value"
}
