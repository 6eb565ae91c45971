/*
 * Captures every argument of a buddy card and, when invoked in composition, passes them unchanged
 * and in the same order to BuddyCards.BuddyCard.
 */
package app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class MatchScreenLambda(
    val viewModel: BuddyCardModel,
    val onBack: () -> Unit,
    val modifier: Modifier,
    val key: () -> Unit,
    val label: String,
    val enabled: Boolean,
    val onClick: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        BuddyCards.BuddyCard(
            viewModel,
            onBack,
            modifier,
            key,
            label,
            enabled,
            onClick,
        )
    }
}
