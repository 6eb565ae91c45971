/*
 * One tab entry, with separate icons for its selected and unselected states.
 */
package app.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

data class TmTabItem(
  val key: String,
  val label: String,
  val icon: ImageVector,
  val selectedIcon: ImageVector,
  val badgeCount: Int,
)
