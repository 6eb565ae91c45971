package app.ui.components

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

internal class SemanticsLambda3(private val item: MatchCardModel, private val kind: Int) : Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        // Hands p2.s_2.e the receiver together with the semantics text built from item.
        p2.s_2.e(receiver, ComposeHelpers.cardSemanticsText(item))
    }
}
