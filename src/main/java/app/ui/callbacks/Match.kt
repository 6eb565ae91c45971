/*
 * Holds one match id, and data class equality compares only that id.
 */
package app.ui.callbacks

data class Match(val matchId: String)
