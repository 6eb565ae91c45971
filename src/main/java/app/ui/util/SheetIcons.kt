package app.ui.util

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.ui.graphics.vector.ImageVector

/** The outlined edit icon of the sheets' edit items. */
fun getEditIcon(): ImageVector = Icons.Outlined.Edit

/** The outlined person-remove icon of the member sheets' remove items. */
fun getPersonRemoveIcon(): ImageVector = extendedIconPlaceholder("Outlined.PersonRemove")

/**
 * An icon of material-icons-extended, which is not on the build's class path: a plain placeholder
 * dot under the icon's name until it is.
 */
fun extendedIconPlaceholder(name: String): ImageVector = materialIcon(name) {
    materialPath {
        moveTo(12f, 4f)
        arcToRelative(8f, 8f, 0f, true, true, 0f, 16f)
        arcToRelative(8f, 8f, 0f, true, true, 0f, -16f)
        close()
    }
}
