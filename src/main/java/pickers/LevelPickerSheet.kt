package pickers

import app.profile.ui.ProfileOptions
import androidx.compose.runtime.Composable
import components.OptionPickerSheet

/** The NTRP level picker: the rating steps from 1.0 to 7.0. */
@Composable
fun LevelPickerSheet(visible: Boolean, level: Double?, onSelect: (Double) -> Unit, onDismiss: () -> Unit) =
    OptionPickerSheet(
        visible, "水平 (NTRP)", ProfileOptions.RATING_STEPS.map { it.toString() }, { it }, level?.toString(),
        { onSelect(it.toDouble()) }, onDismiss,
    )
