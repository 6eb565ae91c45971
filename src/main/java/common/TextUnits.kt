package common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.vector.ImageVector
import app.ui.util.extendedIconPlaceholder

/** Icons the chat's sheets remember. */
object TextUnits {
    /** The post icon of material-icons-extended (Outlined.PostAdd), a placeholder here. */
    @Composable
    fun rememberPostIcon(): ImageVector = remember { extendedIconPlaceholder("Outlined.PostAdd") }
}
