package app.wizard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.AppSpacing

/** One page of a wizard: its content fills the screen inside the screen's padding. */
@Composable
fun WizardStepLayout(content: @Composable () -> Unit) {
    Column(Modifier.fillMaxSize().padding(AppSpacing.screenHorizontal), verticalArrangement = Arrangement.spacedBy(AppSpacing.md)) {
        content()
    }
}
