/*
 * Holds two fixed lambdas: a no-op taking two Longs and a composable loading placeholder.
 */
package app.chat.ui2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.AppSpacing
import app.ui.components.SkeletonCards

object LoadingPlaceholderLambda {

    /**
     * Ignores both arguments; fits where a (Long, Long) callback is required but nothing should
     * happen.
     */
    val EMPTY_ACTION: (Long, Long) -> Unit = { _, _ -> }

    // Column of six skeleton cards shown while the list is loading.
    val SIGNAL_ACTION: @Composable () -> Unit = {
        Column {
            repeat(6) {
                SkeletonCards.BookingSkeletonCard(
                    modifier = Modifier
                        .padding(horizontal = AppSpacing.horizontalPadding)
                )
            }
        }
    }
}
