/*
 * Renders the tag selection sheet or the like-partner button from the same state and actions,
 * picking one by kind. It is invoked with a composer and changed flags.
 */
package app.ui.compose2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import feedback.LikePartnerButton
import feedback.TagSelectionSheet
import kotlin.jvm.internal.Lambda

internal class FeedbackContentLambda(
    private val state: FeedbackUiState,
    private val actions: FeedbackActions,
    private val kind
        :Int ,        // 0, 1 = TagSelectionSheet, else = LikePartnerButton
    private val flags
        :Int// changed flags, or the default mask for LikePartnerButton
) : Lambda<Unit>(2),
    Function2<Composer, Int, Unit> {

    /**
     * The incoming changed value p2 is ignored, and the stored flags are used instead.
     */
    override fun invoke(p1: Composer, p2: Int) {
        when (kind) {
            // Bit 0 is forced on before the flags are forwarded, so flags 6 becomes 7. The button
            // branch gets 1 instead and receives flags as its separate mask argument.
            0,1 -> TagSelectionSheet(state, actions, p1, updateChangedFlags(flags or 1))
            else -> LikePartnerButton(state, actions, p1, updateChangedFlags(1), flags)
        }
    }
}
