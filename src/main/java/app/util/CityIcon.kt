package app.util

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.LocationOn
import androidx.compose.ui.graphics.vector.ImageVector

/** The leading icon of a city row. */
fun cityIcon(): ImageVector = Icons.Outlined.LocationOn
