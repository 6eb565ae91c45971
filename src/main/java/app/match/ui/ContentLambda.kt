/*
 * Wraps four captured values in a callable composable that renders
 * MatchDetailComponents.shortageText with them when invoked.
 */
package app.match.ui

import androidx.compose.runtime.Composable
import r2.h0_2

private class ContentLambda(private val cuj: Int, private val partitionCount: h0_2, private val threshold: Long, private val timeout: String, private val variant: Int) {
    @Composable
    operator fun invoke() {
        MatchDetailComponents.shortageText(cuj, partitionCount, threshold, timeout)
    }
}
