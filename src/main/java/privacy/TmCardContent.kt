/*
 * Private composable, usable only inside a lazy list item, that draws a full-width TmCard with
 * ThemePicker.Banner emitted three times inside it.
 */
package privacy

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.components.ThemePicker
import app.ui.components.TmCard

@Composable
private fun LazyItemScope.TmCardContent() {
    TmCard(modifier = Modifier.fillMaxWidth()) {
        repeat(3) {
            ThemePicker.Banner()
        }
    }
}
