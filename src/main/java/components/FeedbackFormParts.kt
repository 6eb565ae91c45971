package components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import app.ui.components.FormField
import app.ui.components.FormSection

/** A titled block of the feedback form: the title (marked when [required]), [subtitle] as its hint, then [content]. */
@Composable
fun SectionCard(title: String, subtitle: String? = null, required: Boolean, content: @Composable () -> Unit) {
    FormSection(0, 0, content, Modifier, title, subtitle, currentComposer, required)
}

/** The feedback form's multi-line text box. */
@Composable
fun TennisInputBox(value: String, onChanged: (String) -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) {
    FormField(value, onChanged, modifier, singleLine = false, enabled = enabled, minLines = 3)
}
