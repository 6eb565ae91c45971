package app.circles.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.ui.graphics.vector.ImageVector

// The rounded icons of material-icons-extended that the circle detail screen names; that library
// is not on the build's class path, so each is a plain placeholder dot until it is.
private fun placeholderIcon(name: String): ImageVector = materialIcon("Rounded.$name") {
    materialPath {
        moveTo(12f, 4f)
        arcToRelative(8f, 8f, 0f, true, true, 0f, 16f)
        arcToRelative(8f, 8f, 0f, true, true, 0f, -16f)
        close()
    }
}

val Icons.Rounded.CloudOff: ImageVector get() = placeholderIcon("CloudOff")
val Icons.Rounded.Event: ImageVector get() = placeholderIcon("Event")
val Icons.Rounded.Group: ImageVector get() = placeholderIcon("Group")
val Icons.Rounded.MoreHoriz: ImageVector get() = placeholderIcon("MoreHoriz")
val Icons.Rounded.Schedule: ImageVector get() = placeholderIcon("Schedule")
