package app.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import app.ui.util.composeWith

/** TmFormSection as lowered code calls it: [content] is the section's body. */
fun TmFormSection(title: String?, content: ComposableLambda, composer: Composer, changed: Int) {
    composeWith(composer) { TmFormSection(title) { content.invoke(this, currentComposer, 0) } }
}
