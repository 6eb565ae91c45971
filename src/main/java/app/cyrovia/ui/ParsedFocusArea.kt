/*
 * A focus area's name with an optional reason and goal.
 */
package app.cyrovia.ui

data class ParsedFocusArea(
    val name: String,
    val reason: String?,
    val goal: String?
)
