/*
 * Value holder for one level: its value, display title and description.
 */
package app.feedback2

data class TennisLevel(
    val value: String,
    val title: String,
    val description: String
)
