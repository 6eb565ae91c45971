package app.ui.screens3

import androidx.compose.ui.graphics.vector.ImageVector
import app.ui.util.extendedIconPlaceholder

/** Icons that the screens take from here; only the ones the built files call. */
object ScreenHelpers {
    /** The event-busy icon of material-icons-extended (Outlined.EventBusy), a placeholder here. */
    fun getEventBusyIcon(): ImageVector = extendedIconPlaceholder("Outlined.EventBusy")
}
