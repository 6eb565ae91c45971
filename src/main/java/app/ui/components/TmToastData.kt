/*
 * Holds a toast's message, optional icon and id. Equality compares all three.
 */
package app.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

data class TmToastData(val message: String, val icon: ImageVector?, val id: Long)
