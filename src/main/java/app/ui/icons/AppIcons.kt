package app.ui.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.ui.graphics.vector.ImageVector

/** Icons of the circle, chat and coach screens, from Material's core set. */
object AppIcons {
    val AddPhoto: ImageVector get() = Icons.Outlined.Add
    val addImage: ImageVector get() = Icons.Outlined.Add
    val refresh: ImageVector get() = Icons.Outlined.Refresh
    /** Shown where a QR code could not be made. */
    val QrCodeUnavailable: ImageVector get() = Icons.Outlined.Warning

    fun getGroupsIcon(): ImageVector = Icons.Outlined.Person
}
