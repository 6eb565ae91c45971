package app.match.ui

/**
 * Forwards the two values and the label to the state's callback. Kind 0 only
 * forwards when both values are present; other kinds always forward.
 */
class ScoreCallbackAction(private val state: ScoreState, private val first: Double?, private val second: Double?, private val label: String, private val kind: Int) : () -> Unit {
    /**
     * Argument order differs from the primary constructor; this one always builds kind 0, the
     * null-checking variant.
     */
    constructor(first: Double?, second: Double?, state: ScoreState, label: String) : this(state, first, second, label, 0)

    override fun invoke() {
        if (kind != 0) {
            state.callback(first, second, label)
            return
        }
        // If either value is null, kind 0 skips the callback entirely.
        if (first != null && second != null) {
            state.callback(first, second, label)
        }
    }
}
