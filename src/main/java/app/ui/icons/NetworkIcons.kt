package app.ui.icons

import androidx.compose.ui.graphics.vector.ImageVector
import app.ui.util.extendedIconPlaceholder

/** The icon of a page that failed to load over the network (material-icons-extended's CloudOff). */
fun networkErrorIcon(): ImageVector = extendedIconPlaceholder("Outlined.CloudOff")
