/*
 * Describes one notification row: its text, unread state, icon and optional avatar, image or video
 * media.
 */
package app.ui.callbacks

import androidx.compose.ui.graphics.vector.ImageVector

data class NotificationRowModel(
    val id: String,
    val title: String,
    val body: String,
    val time: String,
    val unread: Boolean,
    val avatarUrl: String?,
    val icon: ImageVector,
    val mediaImageUrl: String?,
    val mediaVideoName: String?,
)
