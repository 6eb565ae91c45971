package app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The thin line between the rows of a list. */
object ListSeparator {
    @Composable
    fun Content(modifier: Modifier = Modifier) = TmDivider(modifier)
}
