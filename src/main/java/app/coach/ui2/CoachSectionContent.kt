package app.coach.ui2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/** Empty content for a coach section. */
internal object CoachSectionContent {
    /**
     * One no-op lambda held by the object and returned on every access.
     */
    val content: @Composable ColumnScope.() -> Unit = {}
}
