package app.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/** The delete icon of the message and post sheets. */
fun deleteIcon(): ImageVector = Icons.Outlined.Delete

/**
 * Placeholders for the icons of Material's extended set (androidx.compose.material:material-icons-extended),
 * which the build does not have: one solid square each, under the icon's name.
 */
private fun placeholder(name: String): ImageVector = ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f).apply {
    path(fill = SolidColor(Color.Black)) {
        moveTo(5f, 5f)
        lineTo(19f, 5f)
        lineTo(19f, 19f)
        lineTo(5f, 19f)
        close()
    }
}.build()

val Icons.Outlined.ContentCopy: ImageVector by lazy { placeholder("Outlined.ContentCopy") }
val Icons.AutoMirrored.Outlined.Forward: ImageVector by lazy { placeholder("AutoMirrored.Outlined.Forward") }
val Icons.AutoMirrored.Outlined.Undo: ImageVector by lazy { placeholder("AutoMirrored.Outlined.Undo") }
val Icons.Rounded.PersonAdd: ImageVector by lazy { placeholder("Rounded.PersonAdd") }
val Icons.Filled.Remove: ImageVector by lazy { placeholder("Filled.Remove") }
