package app.ui.components

/**
 * Data class; equality also compares both icons and the badge count.
 */
data class TmTabItem(
  val key: String,
  val label: String,
  val icon: w1.f_2,
  val selectedIcon: w1.f_2,
  val badgeCount: Int,
)
