/*
 * Groups a displayed value with its description and a tone kept as a plain string.
 */
package app.coach.ui2

data class Headline(
    val value: String,
    val description: String,
    val tone: String,
)
