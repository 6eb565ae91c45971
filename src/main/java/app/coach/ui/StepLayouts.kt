/*
 * Lays out one page of the series form as a full-size, vertically scrolling column with medium
 * spacing between its children.
 */
package app.coach.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.AppSpacing

/** One page of the series form: its content scrolls inside the screen's padding. */
@Composable
fun SeriesEditStepLayout(content: @Composable () -> Unit) {
    // The padding comes after verticalScroll, so it sits inside the scrolled content and scrolls
    // with it.
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(AppSpacing.screenHorizontal),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.md),
    ) { content() }
}
