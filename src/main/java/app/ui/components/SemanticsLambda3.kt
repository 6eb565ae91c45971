/*
 * Sets a node's content description to the text ComposeHelpers.cardSemanticsText builds from one
 * card model.
 */
package app.ui.components

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

internal class SemanticsLambda3(private val item: MatchCardModel, private val kind: Int) : Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = ComposeHelpers.cardSemanticsText(item)
    }
}
