/*
 * Answers whether scrollState can still move: variants 0 and 1 test toward the start, and any
 * other variant tests toward the end.
 */
package app.ui.components

import androidx.compose.foundation.ScrollState

internal class ScrollCanScrollLambda(
    private val scrollState: ScrollState,
    private val variant: Int,
) : () -> Boolean {
    override fun invoke(): Boolean {
        return when (variant) {
            0 -> scrollState.value > 0
            1 -> scrollState.value > 0
            else -> scrollState.value < scrollState.maxValue
        }
    }
}
