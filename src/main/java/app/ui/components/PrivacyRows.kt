package app.ui.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.AppSpacing

/** A form row's switch that is held while [loading] (a read or save in flight): SwitchRow, disabled meanwhile. */
@Composable
fun TmToggleRow(
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    description: String? = null,
    loading: Boolean = false,
) = SwitchRow(title, checked, onCheckedChange, description = description, enabled = !loading)

/** The space between two option rows of a privacy section. */
@Composable
fun PrivacyItemSpacing() = Spacer(Modifier.height(AppSpacing.xs))
