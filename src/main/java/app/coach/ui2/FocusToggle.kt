/*
 * Pairs a list of focus strings with a rejected flag.
 */
package app.coach.ui2

data class FocusToggle(val focus: List<String>, val rejected: Boolean)
