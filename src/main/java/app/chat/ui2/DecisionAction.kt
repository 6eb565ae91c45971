/*
 * Zero-argument callback that passes participant to onChoice with "reject" when mode is 0,
 * otherwise with "agree".
 */
package app.chat.ui2

class DecisionAction(val onChoice: (UiMessage, String) -> Unit, val participant: UiMessage, val mode: Int) : () -> Unit {
    override fun invoke() { when (mode) { 0 -> onChoice(participant, "reject"); else -> onChoice(participant, "agree") } }
}
