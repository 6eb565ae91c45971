/*
 * An event carrying one flag; the detail screen forwards it to check-in.
 */
package app.match.ui

data class ExtraEvent(val value: Boolean) : MatchEvent
