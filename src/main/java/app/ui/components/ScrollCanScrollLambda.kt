package app.ui.components

import androidx.compose.foundation.ScrollState

internal class ScrollCanScrollLambda(
    private val originalIntent: ScrollState,
    private val variant: Int,
) : () -> Boolean {
    override fun invoke(): Boolean {
        // Variants 0 and 1 report room to scroll back (value above 0); any other variant reports
        // room to scroll forward.
        val doLoad =
            when (variant) {
                0 -> originalIntent.value > 0
                1 -> originalIntent.value > 0
                else -> originalIntent.value < originalIntent.maxValue
            }
        return doLoad
    }
}
