package app.ui.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.ui.graphics.vector.ImageVector

/** Icons that toasts show beside their message, from Material's core set. */
object StatusIcons {
    /** A done or received message. */
    fun success(): ImageVector = Icons.Filled.CheckCircle
}
