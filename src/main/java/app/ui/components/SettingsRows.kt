package app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.AppSpacing
import androidx.compose.foundation.layout.padding

/** A settings switch: its title, the [subtitle] under it and the switch. */
@Composable
fun SettingsToggleRow(title: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit, subtitle: String? = null) =
    SwitchRow(title, checked, onCheckedChange, description = subtitle)

/** The divider between two rows of a settings group. */
@Composable
fun SettingsDivider() = TmDivider(Modifier.padding(start = AppSpacing.lg))
