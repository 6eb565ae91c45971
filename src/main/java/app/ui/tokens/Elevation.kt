package app.ui.tokens

import androidx.compose.ui.unit.dp

/** Shadow heights of the app's surfaces. */
object Elevation {
    val raised = 6.dp
}
