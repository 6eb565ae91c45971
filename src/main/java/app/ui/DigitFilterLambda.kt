package app.ui

class DigitFilterLambda(
    private val callbacks: SimpleCallContinuation,
    private val index: Int
) : Function1<String, Unit> {
    // Keeps only the digits, capped at 11 characters for the first field and 6 for the second.
    override operator fun invoke(text: String): Unit {
        val digits = StringBuilder()
        for (ch in text) {
            // Character.isDigit also accepts non-ASCII Unicode decimal digits.
            if (Character.isDigit(ch)) {
                digits.append(ch)
            }
        }
        val filtered = digits.toString()
        // For example, "138-0013-8000x" becomes "13800138000".
        when (index) {
            0 -> callbacks.onFirst.invoke(filtered.take(11))
            else -> callbacks.onSecond.invoke(filtered.take(6))
        }
        return Unit
    }
}
