/*
 * Pairs a tag label with its count for display.
 */
package app.ui.components

data class BuddyTagCount(val label: String, val count: Int)
