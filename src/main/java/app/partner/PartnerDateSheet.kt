package app.partner

import androidx.compose.runtime.Composable
import app.ui.components.ComposeHelpers

/** The partner page's date sheet: one day out of the next 30 to find players for. */
object PartnerDateSheet {

    /** Picking a day hands its ISO date to [onPick]; [selected] is the day currently filtered on. */
    @Composable
    fun sheet(visible: Boolean, selected: String?, onPick: (String) -> Unit, onDismiss: () -> Unit) {
        ComposeHelpers.TitledSheet(visible, onDismiss) {
            CalendarComposables.DateCalendar(setOfNotNull(selected), onPick, emptyMap(), PlayIntentDates.today())
        }
    }
}
