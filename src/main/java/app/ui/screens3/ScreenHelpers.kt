package app.ui.screens3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import app.ui.util.extendedIconPlaceholder

/** Icons and a section list that the screens take from here; only the ones the built files call. */
object ScreenHelpers {
    /** The event-busy icon of material-icons-extended (Outlined.EventBusy), a placeholder here. */
    fun getEventBusyIcon(): ImageVector = extendedIconPlaceholder("Outlined.EventBusy")

    /** A page's sections as one list that scrolls with [verticalScroll] (the privacy page's body). */
    @Composable
    fun OutlinedSurfaceSection(
        modifier: Modifier,
        verticalScroll: LazyListState,
        contentPadding: PaddingValues,
        verticalArrangement: Arrangement.Vertical,
        content: LazyListScope.() -> Unit,
    ) = LazyColumn(modifier, verticalScroll, contentPadding, verticalArrangement = verticalArrangement, content = content)
}
