package app.ui.text

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import app.ui.common2.UiUtils

/** A form's small label (UiUtils' TextLabel, not highlighted). */
@Composable
fun TextLabel(text: String, modifier: Modifier = Modifier) = UiUtils.TextLabel(text, modifier, false, currentComposer, 0, 4)
