/*
 * Pairs an icon key with a name, compared by value as a data class.
 */
package app.ui.components

data class BadgeUnlockItem(val iconKey: String, val name: String)
